package minerva.javaparser;

import com.github.javaparser.ParseResult;
import com.github.javaparser.Position;
import com.github.javaparser.Problem;
import com.github.javaparser.ast.stmt.BlockStmt;

/**
 * Checks the syntax of a Java block with javaparser-core; nothing is kept from the parse.
 */
public class JavaParser {
  static JavaParserTokenManager token_source;

  public JavaParser(JavaParserTokenManager tm) {
    ReInit(tm);
  }

  public void ReInit(JavaParserTokenManager tm) {
    token_source = tm;
  }

  /**
   * Parses the block; a syntax error is reported at its line and column in the specification.
   */
  public static void Block() throws ParseException {
    ASCII_UCodeESC_CharStream stream = token_source.input_stream;
    ParseResult<BlockStmt> result = new com.github.javaparser.JavaParser().parseBlock(stream.text);
    if (!result.isSuccessful()) {
      Problem problem = result.getProblems().get(0);
      Position at = problem.getLocation()
          .flatMap(tokens -> tokens.getBegin().getRange()).map(range -> range.begin)
          .orElse(new Position(1, 1));
      int column = (at.line == 1) ? at.column + stream.column - 1 : at.column;
      throw new ParseException("Java block syntax error at line " + (at.line + stream.line - 1)
          + ", column " + column + ": " + problem.getMessage());
    }
  }
}

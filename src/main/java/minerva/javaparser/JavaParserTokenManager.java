package minerva.javaparser;

/**
 * Hands the block held by the stream on to JavaParser.
 */
public class JavaParserTokenManager {
  static ASCII_UCodeESC_CharStream input_stream;

  public JavaParserTokenManager(ASCII_UCodeESC_CharStream stream) {
    ReInit(stream);
  }

  public static void ReInit(ASCII_UCodeESC_CharStream stream) {
    input_stream = stream;
  }
}

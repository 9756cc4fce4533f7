package minerva.javaparser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * The text of one Java block, with the line and column where it starts in the specification.
 */
public class ASCII_UCodeESC_CharStream {
  String text;
  int line;
  int column;

  public ASCII_UCodeESC_CharStream(Reader dstream, int startline, int startcolumn) {
    ReInit(dstream, startline, startcolumn);
  }

  public void ReInit(Reader dstream, int startline, int startcolumn) {
    StringBuffer sb = new StringBuffer();
    try {
      for (int c; (c = dstream.read()) != -1;) {
        sb.append((char) c);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    text = sb.toString();
    line = startline;
    column = startcolumn;
  }
}

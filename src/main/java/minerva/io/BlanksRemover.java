package minerva.io;

import java.io.IOException;
import java.io.Reader;

/**
 * A Reader that turns each run of white space into one space.
 */
public class BlanksRemover extends Reader {
  private Reader in;
  /** The character read after a run of white space, -2 when none is waiting. */
  private int pending = -2;

  public BlanksRemover(Reader in) {
    this.in = in;
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    int n = 0;
    while (n < len) {
      int c = (pending != -2) ? pending : in.read();
      pending = -2;
      if (Character.isWhitespace((char) c)) {
        while (Character.isWhitespace((char) (pending = in.read())));
        c = ' ';
      }
      if (c == -1) break;
      cbuf[off + n++] = (char) c;
    }
    return (n == 0 && len > 0) ? -1 : n;
  }

  public void close() throws IOException {
    in.close();
  }
}

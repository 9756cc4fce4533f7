package minerva.io;

import editor.Document;

import java.io.Writer;

/**
 * A Writer that puts what it is given into a document, at its position.
 */
public class MinervaWriter extends Writer {
  private Document doc;

  public MinervaWriter(Document doc) {
    this.doc = doc;
  }

  public void write(char[] cbuf, int off, int len) {
    doc.put(new String(cbuf, off, len));
  }

  public void flush() {
  }

  public void close() {
  }
}

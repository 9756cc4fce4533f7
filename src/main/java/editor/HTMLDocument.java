package editor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * A document read from a page: the text of the page at a URL.
 */
public class HTMLDocument extends EditorDocument {

  public HTMLDocument() {
    super();
  }

  public HTMLDocument(Reader r) throws IOException {
    super(r);
  }

  public HTMLDocument(URL u) throws IOException {
    super(new InputStreamReader(u.openStream()));
  }

  /**
   * Replaces the contents with the page at the URL.
   */
  public void open(URL u) throws IOException {
    open(new InputStreamReader(u.openStream()));
  }
}

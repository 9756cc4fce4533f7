package ulisse;

import java.io.IOException;
import java.net.URL;

/**
 * Stand-in for the interface of the program that loads page-scheme wrappers, which is not part
 * of this project: it has a wrapper read the page at a URL.
 */
public interface MinervaWrapper {
  void open(URL url) throws IOException;
}

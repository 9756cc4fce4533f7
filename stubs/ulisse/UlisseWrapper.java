package ulisse;

import java.net.URL;

/**
 * Stand-in for the interface of the program that loads page-scheme wrappers, which is not part
 * of this project: it asks a wrapper whether it recognises the page at a URL.
 */
public interface UlisseWrapper {
  boolean id(URL url);
}

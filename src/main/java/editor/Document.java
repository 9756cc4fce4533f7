package editor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A text document with a selected region, supporting pattern search
 * and a shared virtual clipboard.
 */
public interface Document {
 /**
 * Virtual clipboard common for all <code>Document</code>
 * objects created with the <code>editor</code> package.
 */
 public final static Document clipboard = new EditorDocument();
 /**
  * Removes all text from this document.
  */
 public void clear();
 /**
  * Equivalent to <code>cut(); paste();</code>
  * @see editor.Document#clipboard
  * @see editor.Document#cut()
 */
 public void copy();
 /**
  * Removes the selected text from this document and stores it in the
  * virtual clipboard.
 */
 public void cut();
 /**
  * Obtains a boolean value indicating whether this document is case
  * sensitive: i.e., whether matching operations between search pattern
  * and text preserve the upper/lower case distinction or not.
  * The default value for an empty <code>Document</code> is
  * <code>true</code>.
  * @return  <code>true</code> if this document is case sensitive,
  *          <code>false</code> otherwise.
 */
 public boolean getCaseSensitive();
 /**
  * Obtains the index of the character just after the last searched/matched.
  * The default value for an empty <code>Document</code> is <code>0</code>.
  * @return  index of the character just after the last searched/matched.
 */
 public int getPosition();
 /**
  * Obtains the index of the character beginning the last match.
  * The default value for an empty <code>Document</code> is <code>0</code>.
  * @return  index of the character begin the last match.
 */
 public int getStartPoint();
 /**
  * Tests if this document contains any text.
  * @return  <code>true</code> if this document is empty;
  *          <code>false</code> otherwise.
  * @see     java.util.Collection#isEmpty()
  * @see editor.Document#size()
 */
 public boolean isEmpty();
 /**
  * Loop-search method: performs a search for the specified pattern just
  * like the {@link #search} method.
  * Consecutive calls to it will produce all consecutive matches
  * of the document.
  * @param   pattern  the search pattern.
  * @return  <code>true</code> if the search succeeded or
  *          <code>false</code> if the search failed.
 */
 public boolean loopSearch(String pattern);
 /**
  * Tests whether the text starting exactly at the current position matches the pattern, without
  * skipping ahead as search does. On success EditorDocument moves only position, to the end of the
  * match, and leaves startPoint unchanged; on failure neither index changes. Matching follows the
  * current case sensitivity.
  */
 public boolean match(String pattern);
 /**
  * Replaces document contents with the text read from the specified reader.
  * @param   r  the reader.
  * @throws  IOException in case the reading operation fails.
  * @see editor.Document#save(Writer)
 */
 public void open(Reader r) throws IOException;
 /**
  * Inserts after the ending point the string contained in the
  * virtual clipboard.
  * @see editor.Document#clipboard
 */
 public void paste();
 /**
  * Inserts the given string after the ending point.
  * @param   s  the string to be inserted.
 */
 public void put(String s);
 /**
  * Removes from this document the selected text.
 */
 public void remove();
 /**
  * One-of-a-kind replace method. Tries to replace the first
  * searched text with the given one...
  * This particular method is only there just as a
  * lined-down-way to perform a <code>search(.)</code> followed by
  * a <code>remove()</code> and a <code>put(.)</code>.
 */
 public boolean replace(String toReplace, String replaceWith);
 /**
  * Resets the document and removes any selected text
  * (by making start index and end index both equal to zero).
 */
 public void reset();
 /**
  * Saves the document contents onto the given writer.
  * @param   w   the writer.
  * @throws  IOException in case the writing operation fails.
 */
 public void save(Writer w) throws IOException;
 /**
  * Searches for the given text starting at the end of the
  * selected text. If the searched
  * text is not found then the search fails and the selected text
  * is reset to the empty string (start index equals end index).
  * @param   toSearch the search pattern.
  * @return  <code>true</code> if the search succeeded or
  *          <code>false</code> if the search failed.
 */
 public boolean search(String toSearch);
 /**
  * Sets the case sensitiveness of the document which affects the
  * matching of text used by the {@link #search},
  * {@link #loopSearch} and {@link #replace}
  * methods.
  * The default case sensitiveness of a <code>Document</code> is <code>true</code>.
  * @param   b    Use case sensitive matching if <code>true</code>,
  *               use case insensitive matching if <code>false</code>.
  * @see     java.lang.String#equalsIgnoreCase(String)
 */
 public void setCaseSensitive(boolean b);
 /**
  * Sets the current position.  <code>position</code> conventionally defines
  * the end of the selected region.  The default value is <code>0</code>.
  * @param   i  index of the character just after the last searched/matched.
  * @throws  IndexOutOfBoundsException if the index is out of range
  *          (<code>i &lt; 0 || i &gt; size()</code>).
  * @see     #setStartPoint(int)
  */
 public void setPosition(int i);
 /**
  * Sets the current start point.  <code>startPoint</code> conventionally
  * defines the beginning of the selected region.  The default value
  * is <code>0</code>.
  * @param   i  index of the character begin the last match.
  * @throws  IndexOutOfBoundsException if the index is out of range
  *          (<code>i &lt; 0 || i &gt; size()</code>).
  * @see     #setPosition(int)
  */
 public void setStartPoint(int i);
 /**
  * Obtains the current number of characters in this document.
  * @return  the number of characters in this document.
  * @see     java.util.Collection#size()
  * @see editor.Document#isEmpty()
  */
 public int size();
 /**
  * Obtains the textual representation of the entire document.
  * The current <code>toString()</code> of document is not intended to be a
  * <i>regular expression</i> but just plain text.
  * @see     java.lang.Object#toString()
  */
 public String toString();
}//public interface Document

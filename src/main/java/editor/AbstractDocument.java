package editor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ListIterator;

/**
 * Abstract implementation of a <code>Document</code>.
 * Some operations on the document (e.g., searching or replacing) are
 * based on the current "<code>startPoint</code>"
 * and "<code>position</code>" values.  <code>startPoint</code>
 * delimits the starting position of the substring to examine while
 * <code>position</code> conventionally delimits the end.  The
 * substring delimited by <code>startPoint</code> and <code>position</code>
 * (that is, starting at <code>startPoint</code> and ending immediately
 * before <code>position</code>) has relevance for some document operations,
 * such as copying elsewhere or just showing the matching substring.
 * Whenever any search is performed
 * (via the {@link Document#search} or {@link Document#loopSearch}
 * method) <code>startPoint</code> is set at the match-begin and
 * <code>position</code> is set at the match-end (that is, just after
 * the matching text).  By default, both <code>startPoint</code> and
 * <code>position</code> start at index 0.
 * This abstract implementation lacks just an actual storing strategy for
 * text: this is given by the method {@link #listIterator(int) listIterator}.
 * For the moment it is the only <code>AbstractDocument</code> descendant
 * of the editor package.
 * @see java.util.AbstractCollection
 */
public abstract class AbstractDocument implements Document {
  /**
   * Removes all text from this document.
   * Requires iterating over the elements of this <code>Document</code> object.
   */
  public void clear() {
    // Both indices go to 0 first, and 0 stays a valid index once every character is removed.
    reset();
    for (ListIterator it = listIterator(0); it.hasNext();) {
      it.next();
      it.remove();
    }
  }
  /**
   * Cut moves the selection to the clipboard and leaves position at startPoint, and paste then
   * puts the clipboard text back there. The text ends unchanged and the selection covers the same
   * span: a selection of 2 to 5 ends as 2 to 5, with its three characters on the clipboard.
   */
  public void copy() {
    cut();
    paste();
  }
  /**
   * Equivalent to <code>setStartPoint(0); setPosition(size()); copy();</code>
   * @see Document#copy()
   */
  public void copyAll() {
    setStartPoint(0);
    setPosition(size());
    copy();
  }
  /**
   * Removes the selected text from this document.
   * Requires iterating over the elements of this <code>Document</code> object.
   */
  public void cut() {
    // The clipboard is emptied first, so its put inserts at index 0 and it ends up holding exactly
    // this selection.
    Document.clipboard.clear();
    int st, end;
    st = getStartPoint();
    end = getPosition();
    ListIterator it = listIterator(st);
    // Requires startPoint <= position, or the initial capacity is negative. end counts down, so
    // the loop removes end - start characters; 2 and 5 remove three. The iterator stays at st
    // because each removal shifts the next character into place.
    StringBuffer sb = new StringBuffer(end - st);
    while (st < end) {
      end--;
      Character ch = (Character) it.next();
      it.remove();
      sb.append(ch.charValue());
    }
    // Only position moves, so the selection becomes empty at startPoint.
    setPosition(st);
    Document.clipboard.put(sb.toString());
  }
  /**
   * Equivalent to <code>setStartPoint(0); setPosition(size()); cut();</code>
   * @see editor.Document#cut()
   */
  public void cutAll() {
    setStartPoint(0);
    setPosition(size());
    cut();
  }
  /**
   * Obtains a boolean value indicating if this document is case sensitive:
   * i.e. whether matching operations between search pattern and text
   * preserve the upper/lower case distinction or not.
   * The default value for an empty <code>Document</code> is
   * <code>true</code>.
   * @return  <code>true</code> if this document is case sensitive,
   *          <code>false</code> otherwise.
   */
  public abstract boolean getCaseSensitive();
  /**
   * Obtains the index of the character just after the last searched/matched.
   * The default value for an empty <code>Document</code> is <code>0</code>.
   * @return  index of the character just after the last searched/matched.
   */
  public abstract int getPosition();
  /**
   * Obtains the index of the character beginning the last match.
   * The default value for an empty <code>Document</code> is <code>0</code>.
   * @return  index of the character begin the last match.
   */
  public abstract int getStartPoint();
  /**
   * Tests if this document contains any text.
   * @return  <code>true</code> if this document is empty;
   *          <code>false</code> otherwise.
   */
  public boolean isEmpty() {
    return (size() == 0);
  }
  /**
   * Gets a {@link ListIterator} over the text stored by this document.
   * @param   i    index of first element to be returned from the list iterator
   *          (by a call to the <code>next</code> method).
   * @return  a ListIterator of the elements in this document (in proper
   *          sequence), starting at the specified position in the
   *          document.
   * @throws  IndexOutOfBoundsException if the index is out of range
   *          (<code>index &lt; 0 || index &gt; size()</code>).
   */
  protected abstract ListIterator listIterator(int i);
  /**
   * Loop-search method: performs a search for the specified pattern
   * just like the {@link #search} method does, unless
   * <code>position == size()</code>: in that case the document is
   * reset (both <code>startPoint</code> and <code>position</code>
   * become <code>0</code>) and <code>false</code> is returned.
   * This method is designed so that
   * consecutive calls to it will produce all consecutive matches of
   * the document.
   * @param   pattern  the search pattern.
   * @return  <code>true</code> if the search succeeded or
   *          <code>false</code> if the search failed.
   */
  public boolean loopSearch(String pattern) {
    // At the document end both indices return to 0 and false ends one pass, so the next call
    // starts over from the beginning.
    if (getPosition() == size()) {
      reset();
      return false;
    } else {
      return search(pattern);
    }
  }
  /**
   * Tests the pattern at the current position only, without skipping ahead as search does.
   */
  public abstract boolean match(String pattern);
  /**
   * Replaces document contents with the text read from the specified stream.
   * Requires iterating over the elements of this <code>Document</code> object.
   * @param   r  stream from which to read text to put inside
   *             this document.
   * @throws  IOException in case the reading operation fails.
   */
  public void open(Reader r) throws IOException {
    // clear also resets both indices to 0, which stay valid for the new text. The reader is closed
    // after its end is reached, or when reading it fails.
    clear();
    ListIterator it = listIterator(0);
    int c;
    try {
      while ((c = r.read()) != -1) {
        it.add(new Character((char) c));
      }
    } finally {
      r.close();
    }
  }
  /**
   * Inserts after the ending point the string contained in the
   * virtual clipboard.
   * @see editor.Document#put(String)
   */
  public void paste() {
    // The whole clipboard text is inserted, not just the clipboard's selection.
    put(Document.clipboard.toString());
  }
  /**
   * Inserts the given string after the ending point.
   * Requires iterating over the elements of this <code>Document</code> object.
   * @param   s the string to be inserted.
   */
  public void put(String s) {
    // Inserts at position, not at startPoint. Afterwards the selection covers the inserted text:
    // position 4 and "abc" give startPoint 4 and position 7. An empty string leaves an empty
    // selection at the old position.
    ListIterator it = listIterator(getPosition());
    int l = s.length();
    for (int i = 0; i < l; i++) {
      it.add(new Character(s.charAt(i)));
    }
    // Read before either setter runs, so e is still the insertion point.
    int e = getPosition();
    setStartPoint(e);
    setPosition(e + l);
  }
  /**
   * Removes from this document the selected text.
   * Requires iterating over the elements of this <code>Document</code> object.
   */
  public void remove() {
    // Requires startPoint <= position; afterwards both equal startPoint.
    int st = getStartPoint();
    int e = getPosition();
    for (ListIterator it = listIterator(st); st < e; e--) {
      it.next();
      it.remove();
    }
    setPosition(st);
  }
  /**
   * One-of-a-kind replace method. Tries to replace the first
   * searched text with the given one...
   * This particular method is only there just as a
   * lined-down-way to perform a <code>search(.)</code> followed by
   * a <code>remove()</code> and a <code>put(.)</code>.
   * Associated with it there is: {@link #replaceAll}.
   * @see editor.Document#replace(String, String)
   */
  public boolean replace(String toReplace, String replaceWith) {
    // search first moves the selection onto the match. remove and put then swap the text, leaving
    // the selection on the replacement. On a failed search the text is left as it is.
    if (search(toReplace)) {
      remove();
      put(replaceWith);
      return true;
    } else {
      return false;
    }
  }
  /**
   * Compulsory generalization of <code>replace</code>.
   * Replaces all occurrences of the first string with the second.
   * @param   toReplace   the text to be replaced.
   * @param   replaceWith the replacing text.
   * @return  number of replacements occurred.
   */
  public int replaceAll(String toReplace, String replaceWith) {
    // Scanning starts at index 0 whatever the current selection. After each put, position sits
    // just past the inserted text, so the replacement itself is never searched again. The loop
    // stops when a search fails, or when a replacement ends at the document end, since loopSearch
    // then resets and returns false.
    reset();
    int count = 0;
    while (loopSearch(toReplace)) {
      remove();
      put(replaceWith);
      count++;
    }    
    return count;
  }
  /**
   * Resets the document and removes any selected text
   * (by making start index and end index both equal to zero).
   */
  public void reset() {
    setStartPoint(0);
    setPosition(0);
  }
  /**
   * Saves the document contents onto the given writer.
   * Requires iterating over the elements of this <code>Document</code> object.
   */
  public void save(Writer w) throws IOException {
    // The writer is closed when done, or when writing fails, so the caller cannot write to it
    // afterwards.
    try {
      for (ListIterator it = listIterator(0); it.hasNext();) {
        Character ch = (Character) it.next();
        w.write(ch.charValue());
      }
    } finally {
      w.close();
    }
  }
  /**
   * Searches for the given text starting at the end of the
   * selected text (or at the beginning of the document if the
   * selected text ends at the end of the document). If the searched
   * text is not found then the search fails and the selected text
   * is reset to the empty string at the end of the document.
   * @param   toSearch the search pattern.
   * @return  <code>true</code> if the search succeeded or
   *          <code>false</code> if the search failed.
   * @see     editor.Document#search(String)
   */
  public abstract boolean search(String toSearch);
  /**
   * Sets the case sensitiveness of the document which affects the
   * matching of text used by the {@link #search},
   * {@link #loopSearch}, {@link #replace} and <code>replaceAll</code>
   * methods.
   * The default case sensitiveness of a <code>Document</code> is <code>true</code>.
   * @param   b    Use case sensitive matching if <code>true</code>,
   *               use case insensitive matching if <code>false</code>.
   * @see     java.lang.String#equalsIgnoreCase(String)
   */
  public abstract void setCaseSensitive(boolean b);
  /**
   * Sets the current position.  <code>position</code> conventionally defines
   * the end of the selected region.  The default value is <code>0</code>.
   * @param   i  index of the character just after the last searched/matched.
   * @throws  IndexOutOfBoundsException if the index is out of range
   *          (<code>i &lt; 0 || i &gt; size()</code>).
   */
  public abstract void setPosition(int i);
  /**
   * Sets the current start point.  <code>startPoint</code> conventionally
   * defines the beginning of the selected region.  The default value
   * is <code>0</code>.
   * @param   i  index of the character begin the last match.
   * @throws  IndexOutOfBoundsException if the index is out of range
   *          (<code>i &lt; 0 || i &gt; size()</code>).
   */
  public abstract void setStartPoint(int i);
  /**
   * Obtains the current number of characters in this document.
   * Requires iterating over the elements of this <code>Document</code> object.
   * @return  the number of characters in this document.
   */
  public int size() {
    // Counts by walking the whole text, so each call takes time proportional to the length.
    // EditorDocument overrides this with the list's own size.
    int size = 0;
    for (ListIterator it = listIterator(0); it.hasNext();) {
      it.next();
      size++;
    }
    return size;
  }
  public String toString() {
    // size() serves only as a capacity hint here.
    StringBuffer sb = new StringBuffer(size());
    for (ListIterator it = listIterator(0); it.hasNext();) {
      sb.append(((Character) it.next()).charValue());
    }
    return sb.toString();
  }
}//public abstract class AbstractDocument implements Document

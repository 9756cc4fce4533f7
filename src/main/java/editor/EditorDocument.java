package editor;

import editor.pp.ASF;
import editor.pp.ParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Default <code>Document</code> implementation supporting regular
 * expression manipulation.
 * The current version of the <code>editor</code> package uses the
 * {@link java.util.LinkedList} implementation of a {@link java.util.List}
 * to store the elements.<br>
 * A description of the underlying mechanism for matching strings with
 * patterns (regular expressions) falls outside the scope of this
 * document.
 */
public class EditorDocument extends AbstractDocument implements Document {
/**
 * The metacharacter for <i>any string</i> (repetition operator).
 */
 public static final char STAR = '*';
/**
 * The "low-level" container of the chars of this document.
 */
 private List list;
/**
 * The index of the character beginning the last match.
 */
 private int startPoint = 0;
/**
 * The index of the character just after the last searched/matched.
 */
 private int position = 0;
/**
 * Case sensitiveness: i.e. whether matching operations between search
 * pattern and text preserve the upper/lower distinction or not.
 */
 private boolean caseSensitive = true;
/**
 * Creates a <code>Document</code> without text.
 */
 public EditorDocument() {
   list = new LinkedList();
   startPoint = 0;
   position = 0;
   caseSensitive = true;
 }
/**
 * Creates a <code>Document</code> filled with the text read from
 * the specified stream.
 * @param   r  the reader.
 * @throws  IOException in case the reading operation fails.
 * @see editor.EditorDocument#save(java.io.Writer)
 */
 public EditorDocument(Reader r) throws IOException {
   // makeList closes r once all text is read. Case sensitivity starts as true, as in the empty
   // constructor.
   makeList(r);
   startPoint = 0;
   position = 0;
   caseSensitive = true;
 }
 public void clear() {
   setStartPoint(0);
   setPosition(0);
   list.clear();
 }
 public boolean getCaseSensitive() {
   return caseSensitive;
 }
 public int getPosition() {
   return position;
 }
 public int getStartPoint() {
   return startPoint;
 }
/**
 * Returns the Editor package version number.
 */
 public static String getVersion() {
   return "Editor Package Version 1.0.06 (updated 30/07/1999)";
 }
 public boolean isEmpty() {
   return list.isEmpty();
 } 
 protected ListIterator listIterator(int i) {
   return list.listIterator(i);
 }
 protected void makeList(Reader r) throws IOException {
   list = new LinkedList();
   int c;
   try {
     while ((c = r.read()) != -1) {
       list.add(new Character((char) c));
     }
   } finally {
     r.close();
   }
 }
 /**
  * ParseException must be unchecked, since the overridden method declares none. The match is
  * anchored at position, and only position moves; startPoint keeps its value.
  */
 public boolean match(String pattern) throws ParseException {
   ASF asf = ASF.compile(pattern, caseSensitive);
   if (asf.match(listIterator(getPosition()))) {
     setPosition(asf.endRegion());
     return true;
   }
   return false;
 }
 /**
  * Unlike the constructors, this keeps the current case sensitivity. The fields are set directly,
  * since 0 is valid for any new text.
  */
 public void open(Reader r) throws IOException {
   makeList(r);
   startPoint = 0;
   position = 0;
 }
 public void remove() {
   int st, e;
   st = getStartPoint();
   e = getPosition();
   // subList requires startPoint <= position and throws otherwise.
   list.subList(st, e).clear();
   setPosition(st);
 }
 public boolean search(String toSearch) throws ParseException {
   /*
    * The leading STAR lets the match begin anywhere after p; matching
    * position 1 is where toSearch itself begins.  On failure both
    * startPoint and position are moved to the end of the document.
   */
   ASF asf = ASF.compile(new StringBuffer().append(STAR).append(toSearch).toString(), caseSensitive);
   // When the last search ended at the document end, the next one wraps around to index 0.
   int p = getPosition(), siz = size();
   if (p == siz) {
     p = 0;
   }
   if (asf.match(listIterator(p))) {
     // Matching positions come from the iterator's own indices, so they are already document
     // indices.
     setStartPoint(asf.getMatchingPosition(1));
     setPosition(asf.endRegion());
     return true;
   } else {
     setStartPoint(siz);
     setPosition(siz);
     return false;
   }
 }
 public void setCaseSensitive(boolean b) {
   caseSensitive = b;
 }
 /**
  * Neither setter checks startPoint against position, so callers must keep startPoint <= position.
  */
 public void setPosition(int i) throws IndexOutOfBoundsException {
   if (i < 0 || i > size()) {
     throw new IndexOutOfBoundsException("Index: "+i+", Size: "+size());
   }
   position = i;
 }
 public void setStartPoint(int i) throws IndexOutOfBoundsException {
   if (i < 0 || i > size()) {
     throw new IndexOutOfBoundsException("Index: "+i+", Size: "+size());
   }
   startPoint = i;
 }
 public int size() {
   return list.size();
 }
}//public class EditorDocument extends AbstractDocument implements Document

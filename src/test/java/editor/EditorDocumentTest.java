/*
 * Drives EditorDocument's pattern search and anchored match, its editing and clipboard calls, and
 * the editor.pp pattern tools run in a separate JVM. Each result is checked as the selection from
 * the start point to the position.
 */
package editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import editor.pp.ParseException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import minerva.Wrappers;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorDocumentTest {

  private static EditorDocument doc(String text) throws IOException {
    return new EditorDocument(new StringReader(text));
  }

  /** The selection after a search or match. */
  private static String selected(Document d) {
    return d.getStartPoint() + ":" + d.toString().substring(d.getStartPoint(), d.getPosition());
  }

  @Test
  void searchFindsEachKindOfPattern() throws Exception {
    EditorDocument d = doc("<td>One</td>\t<td>two 42</td>");
    // Text matched by a (?...) group is left out of the selection, and the next search starts at
    // the old position. From 7 the star matches nothing before '</td>', which gives the empty
    // selection "7:".
    assertTrue(d.search("<td>*(?</td>)"));
    assertEquals("0:<td>One", selected(d));
    assertTrue(d.search("*(?two|</td>)"));
    assertEquals("7:", selected(d));
    assertTrue(d.search("\\d\\d"));
    assertEquals("21:42", selected(d));
    // Without reset the search would go on from 23, past the space at 20.
    d.reset();
    assertTrue(d.search("[^<>/a-z]\\d"));
    assertEquals("20: 4", selected(d));
    d.reset();
    // A backslash-dot matches any character, here the 'w' of "two ".
    assertTrue(d.search("t\\.o\\s"));
    assertEquals("17:two ", selected(d));
    // A failed search leaves the start point at the end of the text.
    assertFalse(d.search("three"));
    assertEquals(d.size(), d.getStartPoint());
  }

  @Test
  void loopSearchWalksAllMatchesThenResets() throws Exception {
    EditorDocument d = doc("a1 b22 c3");
    StringBuffer found = new StringBuffer();
    while (d.loopSearch("\\d*(?\\s)")) found.append(selected(d)).append(' ');
    assertEquals("1:1 4:22 ", found.toString());
    assertFalse(d.loopSearch("\\d*(?\\s)"));
    assertEquals(0, d.getPosition());
    assertTrue(d.loopSearch("\\d*(?\\s)"));
    assertEquals("1:1", selected(d));
  }

  @Test
  void classMatchesWhereItOverlapsTheNextCharacter() throws Exception {
    EditorDocument d = doc("axxy");
    assertTrue(d.search("[a-z]xy"));
    assertEquals("1:xxy", selected(d));
  }

  @Test
  void classesCoverEveryCharacter() throws Exception {
    // The euro sign lies outside the 256 codes CharClass keeps, yet negated classes and
    // backslash-dot still match it. The range [0-?] takes in '?'.
    EditorDocument d = doc("?a\u20ac\u20ac\u20acaa 5\u20ac");
    assertTrue(d.search("[0-?]a"));
    assertEquals("0:?a", selected(d));
    assertTrue(d.search("[^a]\u20aca"));
    assertEquals("3:\u20ac\u20aca", selected(d));
    assertTrue(d.search("\\.\\d\u20ac"));
    assertEquals("7: 5\u20ac", selected(d));
  }

  @Test
  void matchIsAnchoredAndFollowsCaseSensitivity() throws Exception {
    EditorDocument d = doc("Hello World");
    // match is anchored at the position, so "World" fails at 0, and a failed match leaves the
    // position where it was. Successful matches keep the start point, so the selection grows to
    // the whole text.
    assertFalse(d.match("World"));
    assertFalse(d.match("hello"));
    assertEquals(0, d.getPosition());
    d.setCaseSensitive(false);
    assertTrue(d.match("hELLO\\s"));
    assertTrue(d.match("[w]orld"));
    assertEquals("0:Hello World", selected(d));
    EditorDocument signs = doc("2\u00f73 2\u00d73 x_y");
    signs.setCaseSensitive(false);
    // With case ignored, [×] must still skip the ÷ of "2÷3" at 0, and [_] must still match '_'.
    assertTrue(signs.search("2[\u00d7]3"));
    assertEquals("4:2\u00d73", selected(signs));
    assertTrue(signs.search("x[_]y"));
  }

  @Test
  void editingOperations() throws Exception {
    EditorDocument d = doc("one two one");
    assertTrue(d.replace("two", "2"));
    assertEquals("one 2 one", d.toString());
    assertEquals("4:2", selected(d));
    assertEquals(2, d.replaceAll("one", "1"));
    assertEquals("1 2 1", d.toString());
    d.setStartPoint(0);
    d.setPosition(2);
    d.cut();
    // cut moves the selected "1 " to the shared clipboard; paste at 3 puts it back at the end.
    assertEquals("2 1|1 ", d + "|" + Document.clipboard);
    d.setPosition(3);
    d.paste();
    assertEquals("2 11 ", d.toString());
    d.setStartPoint(0);
    d.setPosition(1);
    d.copy();
    assertEquals("2|0:2", Document.clipboard + "|" + selected(d));
    d.put("+");
    d.remove();
    d.put("x");
    assertEquals("2x 11 |1:x", d + "|" + selected(d));
    StringWriter w = new StringWriter();
    d.save(w);
    assertEquals("2x 11 ", w.toString());
    d.clear();
    assertTrue(d.isEmpty());
  }

  @Test
  void malformedPatternsAreReported() throws Exception {
    EditorDocument d = doc("abc)");
    assertThrows(ParseException.class, () -> d.search("[abc"));
    assertThrows(ParseException.class, () -> d.match("a)"));
    assertThrows(ParseException.class, () -> d.match("a(?b"));
  }

  @Test
  void patternToolsPrintMatchingPositions(@TempDir Path dir) throws Exception {
    String file = Files.writeString(dir.resolve("t.txt"), "ab<td>x</td>").toString();
    // The tools read the pattern from standard input and the file named as argument. A pattern
    // that fails prints false rather than an exception.
    String printed = Wrappers.runJvm("*<TD>*(?</td>)\n", "editor.pp.ASF", file);
    assertTrue(printed.contains(" -->  true\nMatching positions:\n0*2<3T4D5>6*7\n"), printed);
    printed = Wrappers.runJvm("*<td>\n", "editor.pp.DFA", file);
    assertTrue(printed.contains("true\nMatching positions:\n0*2<3t4d5>6\n"), printed);
    printed = Wrappers.runJvm("<td>\n", "editor.pp.DFA", file);
    assertTrue(printed.endsWith("false\n") && !printed.contains("Exception"), printed);
  }
}

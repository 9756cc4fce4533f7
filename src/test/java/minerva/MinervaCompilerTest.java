/*
 * Compiles Minerva specifications through Wrappers and MinervaCompiler.main. It checks the
 * generated Java text and that javac accepts it, the error raised for each kind of faulty
 * specification, and how patterns ending in '*' are completed.
 */
package minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinervaCompilerTest {
  @TempDir Path dir;

  @Test
  void everyConstructCompilesToJavaThatCompiles() throws Exception {
    // TABULATOR gives the strings put before a tuple, between its values and after it. PAGE ... OF
    // puts the wrapper in that package and makes its tables TableDocuments, and the $ID block
    // becomes id(URL).
    String java = Wrappers.compile(dir, "All.mnv",
        "// every construct of the language\n"
        + "options { REMOVE_BLANKS TABULATOR = \"<\" + \"tr>\" , \"|\" , \"\\n\" }\n"
        + "PAGE AllPage OF every.scheme\n"
        + "$ID : { return url != null; } ;\n"
        + "$root : /<a>/ ( $x | $y )+ $z* ( /b/ $w )? { int n = 0; } $TP2 ;\n"
        + "$x APPEND : /x/ $v ;\n"
        + "$v toGlobal : /*/ ;\n"
        + "$y : /y/ $fail EXCEPTION { System.out.println(\"no y\"); } ;\n"
        + "$z APPEND \";\" : /z/ ;\n"
        + "$w : /[a-c]*/ ;\n"
        + "$TP2 = [ $v, $z, 3, 'q', \"text\" ];\n"
        + "END\n", "AllPage.java");
    // Column headers are the column images turned into Java string literals with quotes escaped,
    // as TPspecification builds them.
    assertTrue(java.contains("package every.scheme;")
        && java.contains("public boolean id(URL url){ return url != null; }")
        && java.contains("super.makeList(new minerva.io.BlanksRemover(in));")
        && java.contains("static public String StartTuple = \"<\" + \"tr>\";")
        && java.contains("table2.setColumns(new String[] {\"$v\", \"$z\", \"3\", \"\\'q\\'\", \"\\\"text\\\"\"});")
        && java.contains("static public TableDocument root(AllPage Doc)"), java);
    Wrappers.javac(dir, "AllPage.java");
  }

  @Test
  void errorsNameThePlaceOrTheNames() throws Exception {
    ParseException syntax = assertThrows(ParseException.class,
        () -> Wrappers.compile(dir, "S.mnv", "$r : /x/\n$a : /y/ ;\n", "S.java"));
    assertTrue(syntax.getMessage().contains("at line 2, column 4"), syntax.getMessage());
    ParseException undefined = assertThrows(ParseException.class,
        () -> Wrappers.compile(dir, "U.mnv", "$r : $a $c $b ;\n$a : /x/ ;\n", "U.java"));
    // The undefined names come sorted, [$b, $c], not in their order of use.
    assertEquals("Used but never defined: [$b, $c]", undefined.getMessage());
    CyclicGraphException cycle = assertThrows(CyclicGraphException.class,
        () -> Wrappers.compile(dir, "C.mnv", "$r : $a ;\n$a : /x/ $b ;\n$b : /y/ $a ;\n", "C.java"));
    assertEquals("Detected a cycle in the graph: $a $b $a ", cycle.getMessage());
    // JavaParser.Block places a Java block's error in the specification by adding the block's
    // starting line and column to the position javaparser-core reports.
    minerva.javaparser.ParseException block = assertThrows(minerva.javaparser.ParseException.class,
        () -> Wrappers.compile(dir, "J.mnv", "$r : /x/\n  { int i = ; } ;\n", "J.java"));
    assertTrue(block.getMessage().startsWith("Java block syntax error at line 2, column 11:"),
        block.getMessage());
  }

  @Test
  void commandCompilesSpecificationIntoFile() throws Exception {
    Path spec = Files.writeString(dir.resolve("Words.mnv"), "$words : /w/ ;\n");
    // With one argument the output is named after the specification and written beside it; a
    // second argument names the output file.
    MinervaCompiler.main(new String[] {spec.toString()});
    assertTrue(Files.readString(dir.resolve("Words.java")).contains("public class Words extends EditorDocument"));
    MinervaCompiler.main(new String[] {spec.toString(), dir.resolve("Other.java").toString()});
    assertTrue(Files.exists(dir.resolve("Other.java")));
    Path bad = Files.writeString(dir.resolve("Bad.mnv"), "$words : /w ;\n");
    String printed = Wrappers.runJvm("", "minerva.MinervaCompiler", bad.toString());
    assertTrue(printed.startsWith("exit 1\n") && printed.contains("Lexical error at line 2, column 0"), printed);
    assertTrue(!Files.exists(dir.resolve("Bad.java")));
  }

  @Test
  void patternsEndingInStarAreCompletedFromWhatFollows() throws Exception {
    String java = Wrappers.compile(dir, "Suffix.mnv",
        "$page : /<b>/ $bold /<\\/b>/ ( /<i>/ $it )* /<p>/ $word /<\\/p>/ $TP0 ;\n"
        + "$bold : /*/ ;\n"
        + "$it APPEND \",\" : /*/ ;\n"
        + "$word : /x/ $fail EXCEPTION /*/ { } ;\n"
        + "$TP0 = [ $bold, $it, $word ];\n", "Suffix.java");
    // SuffixFinder completes each '*' from what can follow it. $it may be followed by another pass
    // of the loop, so '<i>', or by the '<p>' after the loop. $word's EXCEPTION pattern is
    // completed from the '</p>' after its reference in $page.
    assertTrue(java.contains("consume(\"*(?</b>)\")") && java.contains("consume(\"*(?<i>|<p>)\")")
        && java.contains("consume(\"*(?</p>)\")"), java);
    String file = Files.writeString(dir.resolve("s.txt"), "<b>B</b><i>one<i>two<p>xyz</p>").toString();
    // "xyz" comes from the EXCEPTION pattern, since /x/ matches but $fail rolls it back. APPEND
    // joins the $it values with ','.
    assertEquals(file + ":\nB\tone,two\txyz\n\n",
        Wrappers.run(Wrappers.javac(dir, "Suffix.java"), "Suffix", "page", file));
  }
}

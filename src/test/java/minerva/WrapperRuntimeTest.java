/*
 * Runs compiled wrappers on small files and checks what they print: tables, parse errors, and
 * rollback through $fail and EXCEPTION. It also checks a page-scheme wrapper's table and id, and
 * that the compiler refuses choices holding a table or a Java block.
 */
package minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WrapperRuntimeTest {
  @TempDir Path dir;

  /**
   * With this TABULATOR each tuple prints as [value|value] followed by a newline. $tag APPEND ", "
   * joins the loop's tags into one value, and $TP1 mixes non-terminals with a number, a character
   * and a string.
   */
  static final String SHOP =
      "options { REMOVE_BLANKS TABULATOR = \"[\" , \"|\" , \"]\" + \"\\n\" }\n"
      + "$shop : /<h1>/ $title /<\\/h1>/ ( $item | $note )+ $footer?\n"
      + "        /<ul>/ ( /<li>/ $tag /<\\/li>/ )* /<\\/ul>/ $TP1 ;\n"
      + "$title : /*/ ;\n"
      + "$item : /<li>/ $name /:/ $price /;/ $TP0 ;\n"
      + "$name : /*/ ;\n"
      + "$price : /\\d*/ ;\n"
      + "$note : /<p>/ $text /<\\/p>/ ;\n"
      + "$text : /*/ ;\n"
      + "$footer : /<hr>/ ;\n"
      + "$tag APPEND \", \" : /*/ ;\n"
      + "$TP0 = [ $name, $price ];\n"
      + "$TP1 = [ $title, $tag, 7, 'c', \"s\" ];\n";

  private ClassLoader shop() throws Exception {
    Wrappers.compile(dir, "Shop.mnv", SHOP, "Shop.java");
    return Wrappers.javac(dir, "Shop.java");
  }

  private String doc(String name, String text) throws Exception {
    return Files.writeString(dir.resolve(name), text).toString();
  }

  @Test
  void plainWrapperPrintsItsTables() throws Exception {
    String file = doc("shop.txt",
        "<h1>Big  \n Shop</h1><li>apple:12;<p>fresh</p><li>fig:3;<hr><ul><li>red</li><li>ripe</li></ul>");
    // REMOVE_BLANKS turns "Big  \n Shop" into "Big Shop". Each $TP0 row is printed as its item is
    // parsed and $TP1 when $shop ends, while $note appears in no table.
    assertEquals(file + ":\n[apple|12]\n[fig|3]\n[Big Shop|red, ripe|7|c|s]\n\n",
        Wrappers.run(shop(), "Shop", "shop", file));
  }

  @Test
  void documentThatDoesNotFitIsReported() throws Exception {
    // The loop finds neither choice at the very end of the document.
    String printed = Wrappers.run(shop(), "Shop", "shop", doc("short.txt", "<h1>x</h1>"));
    // Position 10 is the end of "<h1>x</h1>", where the loop needs an $item or a $note and meets
    // empty text.
    assertTrue(printed.contains("MinervaParseException: Parse Exception at position: 10.\n"
        + " When I was expecting: \"<li>\" , \"<p>\"\n I met: \"\" ..."), printed);
    printed = Wrappers.run(shop(), "Shop", "shop", doc("bad.txt", "<h1>x</h1><li>a;1;"));
    // At 14, just after '<li>', $name's pattern shows up completed as "*(?:)" and fails because no
    // ':' follows.
    assertTrue(printed.contains("Parse Exception at position: 14.\n"
        + " When I was expecting: \"*(?:)\" I met: \"a;1;\" ..."), printed);
  }

  @Test
  void failJavaBlockAndExceptionHandlerRollBack() throws Exception {
    // $check's second choice fails on $fail, so the item is rolled back and its EXCEPTION pattern
    // consumes up to '</li>'. The row for b is not printed even though $TP0 comes before the
    // failure, and $item then holds the whole text "<li>b;!</li>".
    Wrappers.compile(dir, "Items.mnv",
        "$list : ( $item )+ { out.print(\"done\\n\"); } ;\n"
        + "$item : /<li>/ $name $TP0 /;/ $check\n"
        + "        EXCEPTION /*<\\/li>/ { out.print(\"bad \" + $item + \"\\n\"); } ;\n"
        + "$check : /<\\/li>/ | /!/ $fail ;\n"
        + "$name : /*/ ;\n"
        + "$TP0 = [ $name ];\n", "Items.java");
    String file = doc("items.txt", "<li>a;</li><li>b;!</li><li>c;</li>");
    assertEquals(file + ":\na\nbad <li>b;!</li>\nc\ndone\n\n",
        Wrappers.run(Wrappers.javac(dir, "Items.java"), "Items", "list", file));
  }

  @Test
  void pageSchemeWrapperReturnsItsTable() throws Exception {
    Wrappers.compile(dir, "Product.mnv",
        "PAGE ProductPage OF shop\n"
        + "$ID : /*<title>Shop/ ;\n"
        + "$page : /<title>/ $title /<\\/title>/ ( $item )* ;\n"
        + "$title : /*/ ;\n"
        + "$item : /<a href=\"/ $link /\">/ $name /<\\/a>=/ $price $TP0 /;/\n"
        + "        EXCEPTION /*;/ { System.out.println(\"skipped \" + $name); } ;\n"
        + "$link toGlobal : /*/ ;\n"
        + "$name : /*/ ;\n"
        + "$price : /\\d/ ;\n"
        + "$TP0 = [ $title, $link, $name, $price ];\n", "ProductPage.java");
    ClassLoader loader = Wrappers.javac(dir, "ProductPage.java");
    // Pear's "=5!;" fails at /;/, so its EXCEPTION prints "skipped Pear" before the table, which
    // comes out at the end with its header line first. toGlobal resolves "a.html" against the page
    // URL and "/c" to file:/c.
    URL page = Files.writeString(dir.resolve("p.html"), "<title>Shop</title><a href=\"a.html\">Apple</a>=3;"
        + "<a href=\"b.html\">Pear</a>=5!;<a href=\"/c\">Fig</a>=1;").toUri().toURL();
    URL base = dir.toUri().toURL();
    assertEquals(page + ":\nskipped Pear\n$title\t$link\t$name\t$price\n"
        + "Shop\t" + new URL(base, "a.html") + "\tApple\t3\nShop\tfile:/c\tFig\t1\n\n",
        Wrappers.run(loader, "shop.ProductPage", "page", page.toString()));

    Class<?> wrapper = loader.loadClass("shop.ProductPage");
    // id checks the page read by the URL constructor against the $ID pattern: true for the Shop
    // page, false for the one titled Other.
    Object doc = wrapper.getConstructor(URL.class).newInstance(page);
    assertTrue((Boolean) wrapper.getMethod("id", URL.class).invoke(doc, page));
    URL other = Files.writeString(dir.resolve("o.html"), "<title>Other</title>").toUri().toURL();
    doc = wrapper.getConstructor(URL.class).newInstance(other);
    assertFalse((Boolean) wrapper.getMethod("id", URL.class).invoke(doc, other));
  }

  @Test
  void choicePointHoldingTableOrJavaBlockStopsTheCompiler() throws Exception {
    Path table = Files.writeString(dir.resolve("t.mnv"), "$a : ( $TP0 | /x/ ) ;\n$b : /y/ ;\n$TP0 = [ $b ];\n");
    String printed = Wrappers.runJvm("", "minerva.MinervaCompiler", table.toString());
    // A table or a Java block leading a choice alternative makes the compiler exit with 255 and
    // name it, and no Java file is left.
    assertTrue(printed.startsWith("exit 255") && printed.contains("please check $TP0"), printed);
    Path block = Files.writeString(dir.resolve("j.mnv"), "$a : ( { int i = 0; } /z/ | /x/ ) ;\n");
    printed = Wrappers.runJvm("", "minerva.MinervaCompiler", block.toString());
    assertTrue(printed.startsWith("exit 255")
        && printed.contains("please check block of java code in $a's production"), printed);
    assertFalse(Files.exists(dir.resolve("t.java")) || Files.exists(dir.resolve("j.java")));
  }
}

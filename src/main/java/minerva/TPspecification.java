package minerva;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * One table, $TP0 to $TP5: its columns are the images of non-terminals ($a, whose document is
 * printed), numbers, characters and strings. It yields the Java statements that print a row of
 * it, and for page-scheme documents the one that names its columns.
 */
class TPspecification {
  private String identifier;
  private Set NTused = new HashSet();
  private Vector headStats = new Vector();
  private Vector printStats = new Vector();

  TPspecification(String ID, Vector columns, boolean isAraneus) {
    identifier = ID;
    int i = getIntegerID();
    StringBuffer print = new StringBuffer();
    StringBuffer head = new StringBuffer();
    for (int c = 0; c < columns.size(); c++) {
      String column = (String) columns.elementAt(c);
      if (column.startsWith("$")) NTused.add(column);
      if (isAraneus) {
        print.append(c > 0 ? ", " : "").append("String.valueOf(").append(column).append(")");
        head.append(c > 0 ? ", " : "").append(MinervaCompiler.Minerva2JavaString(column));
      } else {
        print.append(c > 0 ? "+Sep+" : "").append(column);
      }
    }
    if (isAraneus) {
      printStats.add("table" + i + ".insertRow(new String[] {" + print + "});");
      headStats.add("table" + i + ".setColumns(new String[] {" + head + "});");
    } else {
      printStats.add("out.print(StartTuple+" + print + "+EndTuple);");
    }
  }

  String getID() {
    return identifier;
  }

  int getIntegerID() {
    return identifier.charAt(3) - '0';
  }

  /** Names of the non-terminals among the columns. */
  Set getNTused() {
    return NTused;
  }

  Vector getHeadStats() {
    return headStats;
  }

  Vector getPrintStats() {
    return printStats;
  }
}

package minerva;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Finds the pattern leaves that can come right after a node, from the conditions that
 * ChoicesResolutor has set: Refiner completes a pattern ending in '*' with them.
 */
class SuffixFinder {
  Hashtable NTnameSpace;

  SuffixFinder(Hashtable NTnameSpace) {
    this.NTnameSpace = NTnameSpace;
  }

  Vector getSuffixes(Node n) {
    Vector suffixes = new Vector();
    collect(n, suffixes, new HashSet());
    return suffixes;
  }

  /**
   * Walks up from n. In a sequence the following siblings count, up to the first one that cannot
   * match empty; a loop may start again; a production goes on from each reference to it.
   */
  private void collect(Node n, Vector suffixes, Set visited) {
    if (n instanceof ASTExpression) {
      ASTExpression exp = (ASTExpression) n;
      if (visited.add(exp)) {
        for (int i = 0; i < exp.jjtGetNumParents(); i++) {
          collect(exp.jjtGetParent(i), suffixes, visited);
        }
      }
      return;
    }
    Node parent = n.jjtGetParent();
    if (parent instanceof ASTAnd) {
      int i = 0;
      while (parent.jjtGetChild(i) != n) i++;
      while (++i < parent.jjtGetNumChildren()) {
        Node sibling = parent.jjtGetChild(i);
        add(sibling.getConditions(), suffixes);
        if (!sibling.epsilon()) return;
      }
    } else if (parent instanceof ASTStar || parent instanceof ASTPlus) {
      add(parent.getConditions(), suffixes);
    }
    collect(parent, suffixes, visited);
  }

  private static void add(ASTEditorExp[] conditions, Vector suffixes) {
    for (int i = 0; i < conditions.length; i++) {
      if (!suffixes.contains(conditions[i])) suffixes.addElement(conditions[i]);
    }
  }
}

/*
 * Keeps a parsed node's links to its parent and children, plus the values later passes attach to
 * it. The parser builds the tree with jjtSetParent and jjtAddChild, and visitors walk it through
 * jjtAccept and childrenAccept.
 */
package minerva;

/**
 * Base of every AST node: its parent, children and kind, and what ChoicesResolutor works out for
 * it (ancestor production, conditions, positions, whether it can match empty).
 */
public class SimpleNode implements Node {
  protected Node parent;
  protected Node[] children;
  protected int id;
  /**
   * These four stay null, and epsilon false, until they are set. SuffixFinder reads the conditions
   * and epsilon of siblings and loop parents, so these must be set before it runs.
   */
  protected ASTExpression ancestor;
  protected ASTEditorExp[] conditions;
  protected ASTExpression[] positions;
  protected boolean epsilon;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(MinervaParser p, int i) {
    this(i);
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) {
    parent = n;
  }

  public Node jjtGetParent() {
    return parent;
  }

  /**
   * Grows the array to exactly i + 1 slots and copies the old children into it. Adding index 2 to
   * an empty node leaves slots 0 and 1 null, yet jjtGetNumChildren reports 3, so childrenAccept
   * needs every slot filled.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  public void childrenAccept(MinervaParserVisitor visitor) throws Exception {
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      children[i].jjtAccept(visitor);
    }
  }

  public void setEpsilon(boolean value) {
    epsilon = value;
  }

  public boolean epsilon() {
    return epsilon;
  }

  public ASTExpression getAncestor() {
    return ancestor;
  }

  public void setAncestor(ASTExpression caller) {
    ancestor = caller;
  }

  public ASTExpression[] getPositions() {
    return positions;
  }

  public void setPositions(ASTExpression[] positions) {
    this.positions = positions;
  }

  public ASTEditorExp[] getConditions() {
    return conditions;
  }

  public void setConditions(ASTEditorExp[] conditions) {
    this.conditions = conditions;
  }
}

/*
 * Parse-tree node whose children the visitors walk in order; jjtAccept double-dispatches to the
 * visitor's ASTAnd overload and jjtCreate builds instances from a node id.
 */
package minerva;

public
class ASTAnd extends SimpleNode {
  ASTAnd(int id) {
    super(id);
  }

  ASTAnd(MinervaParser p, int id) {
    super(p, id);
  }
  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }
  public static Node jjtCreate(int id) {
    return new ASTAnd(id);
  }
  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTAnd(p, id);
  }
}

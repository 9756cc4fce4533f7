/*
 * Optional-construct node: the resolving visitor treats its single child's conditions as a choice
 * point and marks the node as matching the empty string.
 */
package minerva;

public
class ASTHook extends SimpleNode {
  ASTHook(int id) {
    super(id);
  }

  ASTHook(MinervaParser p, int id) {
    super(p, id);
  }
  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }
  public static Node jjtCreate(int id) {
    return new ASTHook(id);
  }
  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTHook(p, id);
  }
}

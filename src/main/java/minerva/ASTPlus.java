/*
 * One-or-more repetition node: it matches empty only when its child does, which the resolving
 * visitor reports as a possible endless loop.
 */
package minerva;

public
class ASTPlus extends SimpleNode {
  ASTPlus(int id) {
    super(id);
  }

  ASTPlus(MinervaParser p, int id) {
    super(p, id);
  }
  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }
  public static Node jjtCreate(int id) {
    return new ASTPlus(id);
  }
  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTPlus(p, id);
  }
}

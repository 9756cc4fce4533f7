/*
 * Alternation node: the resolving visitor merges all children's conditions into one choice point,
 * matching empty if any child does.
 */
package minerva;

public
class ASTOr extends SimpleNode {
  ASTOr(int id) {
    super(id);
  }

  ASTOr(MinervaParser p, int id) {
    super(p, id);
  }
  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }
  public static Node jjtCreate(int id) {
    return new ASTOr(id);
  }
  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTOr(p, id);
  }
}

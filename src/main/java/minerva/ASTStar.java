/*
 * Zero-or-more repetition node: the resolving visitor always marks it as matching empty and warns
 * when its child matches empty too.
 */
package minerva;

public
class ASTStar extends SimpleNode {
  ASTStar(int id) {
    super(id);
  }

  ASTStar(MinervaParser p, int id) {
    super(p, id);
  }
  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }
  public static Node jjtCreate(int id) {
    return new ASTStar(id);
  }
  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTStar(p, id);
  }
}

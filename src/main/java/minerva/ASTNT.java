/*
 * Leaf referring to another production by identifier; the visitors look that identifier up in the
 * name space and descend into that production's root.
 */
package minerva;

public class ASTNT extends SimpleNode {
	
	private String identifier;
	int leafNumber;

  ASTNT(int id) {
    super(id);
  }

  ASTNT(MinervaParser p, int id) {
    super(p, id);
  }
  
  public String getId() {
    return identifier;
  }
  
  int getUniqueLeafNumber(){
  	return leafNumber;
  }

  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  public static Node jjtCreate(int id) {
    return new ASTNT(id);
  }

  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTNT(p, id);
  }

  public void setId(String s) {
    identifier = s;
  }
  
  /**
   * Shares the ancestor's counter with editor-expression leaves, so numbers stay unique across
   * both kinds within one production.
   */
  void setUniqueLeafNumber(){
  	leafNumber=ancestor.unique++;
  }
}

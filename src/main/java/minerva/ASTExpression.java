/*
 * Root node of one named production; unlike other nodes it may have several parents, one per
 * reference to the production, and it owns the leaf-numbering counter and the set of locally
 * evaluated conditions.
 */
package minerva;

import java.util.HashSet;
import java.util.Set;

public class ASTExpression extends SimpleNode {

  private String identifier;
  /* 
   * unique serve per dare un numero univoco entro la produzione alle foglie (NT e condizioni)
   */
  int unique=0; 
  Set locals=new HashSet();
  
  protected Node[] parents;

  ASTExpression(int id) {
    super(id);
  }

  ASTExpression(MinervaParser p, int id) {
    super(p, id);
  }
  
  void addLocalCondition(ASTEditorExp n){
  	 locals.add(n);
  }
  
  /**
   * Removes the condition from the local set and also marks it non-local, keeping both views
   * consistent.
   */
  void changeToNonLocal(ASTEditorExp n){
  	locals.remove(n);
  	n.setLocal(false);
  }
  
  String getId() {
    return identifier;
  }
  
  Set getLocals(){
  	return locals;
  }
  
  /**
   * True as soon as any entry of the inherited conditions array is non-local; an empty array gives
   * false.
   */
  boolean isExternallyEvaluated(){
  	for(int i=0; i<conditions.length; i++){
  		if(!conditions[i].isLocal()) return true;
  	}
  	return false; 
  }

  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }
  /**
   * Grows the array to exactly i+1 slots while keeping earlier parents, so slots skipped by an
   * out-of-order index stay null yet still count in jjtGetNumParents.
   */
  public void jjtAddParent(Node n, int i) {
    if (parents == null) {
      parents = new Node[i + 1];
    } else if (i >= parents.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(parents, 0, c, 0, parents.length);
      parents = c;
    }
    parents[i] = n;
  }
  public static Node jjtCreate(int id) {
    return new ASTExpression(id);
  }

  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTExpression(p, id);
  }

  public int jjtGetNumParents(){
    return parents == null ? 0 : parents.length;
  }
  public Node jjtGetParent(int i){
    return parents[i];
  }

  void setId(String s) {
    identifier = s;
  }
}

/*
 * Leaf holding a condition expression string, plus bookkeeping filled in by the choice-resolving
 * visitor: a per-production leaf number, a count of evaluations and whether the condition is
 * evaluated in its direct parent.
 */
package minerva;

public class ASTEditorExp extends SimpleNode {
  
	String expression;
	int leafNumber;
	boolean local=true; //indica se la condizione deve essere valutata nel padre diretto o no
	int numberOfEvaluations=0;

  ASTEditorExp(int id) {
    super(id);
	local=true;
	numberOfEvaluations=0;
  }

  ASTEditorExp(MinervaParser p, int id) {
    super(p, id);
	local=true;
	numberOfEvaluations=0;
  }

  String getExp() {
	  return expression;
  }
  
  int getNumberOfEvaluations(){
	return numberOfEvaluations;
  }
  
  int getUniqueLeafNumber(){
	return leafNumber;
  }
  
  boolean isLocal(){
	return local;
  }

  public void jjtAccept(MinervaParserVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  public static Node jjtCreate(int id) {
    return new ASTEditorExp(id);
  }

  public static Node jjtCreate(MinervaParser p, int id) {
    return new ASTEditorExp(p, id);
  }
  
  void oneMoreEvaluation(){
	  numberOfEvaluations++;
  }

  void setExp(String s) {
    expression = s;
  }
  
  void setLocal(boolean b){
	  local = b;
  }
  
  /**
   * Takes the next value of the ancestor's counter, so the ancestor must already be set;
   * successive leaves of one production get 0, 1, 2 and so on.
   */
  void setUniqueLeafNumber(){
	leafNumber=ancestor.unique++;
  }
}

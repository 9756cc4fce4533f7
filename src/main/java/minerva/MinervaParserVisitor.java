package minerva;

/** All visitors of the <tt>Minerva AST</tt> must implement the
 * <tt>MinervaParserVisitor</tt> interface.
 * 
 * @see SimpleNode#childrenAccept
 */
public interface MinervaParserVisitor {

  
  /**
   * Visit And node.
   */
  abstract public void visit(ASTAnd node) throws Exception ;

  /**
   * Visit EditorExp node.
   */
  abstract public void visit(ASTEditorExp node) throws Exception ;

  /**
   * Visit Expression node.
   */
  abstract public void visit(ASTExpression node) throws Exception ;

  /**
   * Visit Hook node.
   */
  abstract public void visit(ASTHook node) throws Exception ;

  /**
   * Visit NT node.
   */
  abstract public void visit(ASTNT node) throws Exception ;

  /**
   * Visit Or node.
   */
  abstract public void visit(ASTOr node) throws Exception ;

  /**
   * Visit Plus node.
   */
  abstract public void visit(ASTPlus node) throws Exception ;

  /**
   * Visit Star node.
   */
  abstract public void visit(ASTStar node) throws Exception ;

  /**
   * Visit a VOID node.
   */
  abstract public void visit(SimpleNode node) throws Exception ;

}

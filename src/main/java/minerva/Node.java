package minerva;

/**
 * All AST nodes must implement this interface.  It provides basic
 * machinery for constructing the parent and child relationships
 * between nodes.
 */

public interface Node {
 
  /** 
   * This method epsilon-nutrifies the node, that is 
   * it makes the node capable to epsilon-generate
   * a parent string. This method is meaningful only if
   * this node is an AST Expression node (surely true
   * for a AST node representing a Non Terminal production).
   * @param value is a boolean: if true this node
   * becomes capable to epsilon-enerate.
   */
  public void setEpsilon(boolean value);
  
  
  /** 
   * Return true if this Expression is declared to epsilon generate
   * Always false when the method is called on a non Root Expression.
   *
   */
  public boolean epsilon();


  /**
   * This method is called after the node has been made the current
   * node.  It indicates that child nodes can now be added to it.
   */
  abstract public void jjtOpen();

  /** 
   * This method is called after all the child nodes have been
   * added.
   */
  abstract public void jjtClose();

  /** 
   * This pair of methods are used to inform the node of its
   * parent. 
   */
  abstract public void jjtSetParent(Node n);
  /**
   * This returns a single parent. Code in this package that walks several parents uses
   * jjtGetNumParents and jjtGetParent(int) on concrete node classes, not this interface.
   */
  abstract public Node jjtGetParent();

  /** 
   * This method tells the node to add its argument to the node's
   * list of children.  
   */
  abstract public void jjtAddChild(Node n, int i);

  /** 
   * This method returns a child node.  The children are numbered
   * from zero, left to right. 
   */
  abstract public Node jjtGetChild(int i);

  /** 
   * Returns the number of children the node has. 
   */
  abstract public int jjtGetNumChildren();

  /** Accept the visitor.
   */
  public void jjtAccept(MinervaParserVisitor visitor)  
    throws Exception;


  /**
   * Return the ancestor of this Expression, 
   * the innermost node that can defines the region for all the 
   * ast.
   */
  ASTExpression getAncestor();


  /**
   * Return the array containing the resolved expressions 
   * after the method setPositions has been called.
   */
  ASTExpression[] getPositions();
    
    

  /**
   * Set the positions for this node.
   */
  void setPositions(ASTExpression[] positions);


  /**
   * Return the conditions associated to this node.
   * Condition is something as (/((?digit digit*)|())/)?.
   * Notice: should be called only on node that have a region != null,
   * Otherwise is a harmless no-op.
   */      
  ASTEditorExp[] getConditions();
      
  /**
   * Set the conditions for this node.
   */
  void setConditions(ASTEditorExp[] conditions); 

    /**
     * Set the caller to be an ancestor.
     * Example of ancestors are prominent elements in
     * a list or element containing directly a text that 
     * is identity-associated (like Name, program Heading, etc.).
     */
    void setAncestor(ASTExpression caller);
}

/*
 * Depth-first search over production roots, following ASTNT leaves into the roots they name, to
 * detect cycles. The constructor searches from every root so a cycle surfaces as
 * CyclicGraphException; getASTdescendents resets the state and reuses the search to list the roots
 * reachable from one production.
 */
package minerva;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class DAGChecker implements MinervaParserVisitor{
	
	Hashtable	NameSpace;
	/**
	 * Roots entered; one entered but not yet in Marked lies on the current search path.
	 */
	Hashtable ASTVisited;			//keeps trace of ASTExpression's visited
	Hashtable Marked;				//keeps trace of marked ASTExpression's
	Vector descendents;				
	
	DAGChecker(Hashtable namespace) throws CyclicGraphException{
		NameSpace = namespace;
		ASTVisited = new Hashtable();
		Marked = new	Hashtable();
		descendents = new Vector(); 
		try{
			MinervaCompiler.callVisitorForEachRoot(this, namespace);
		}catch(Exception c) {throw (CyclicGraphException) c;}
	}
	
	Enumeration getASTdescendents(String NTid){
		descendents = new Vector();
		Marked = new Hashtable();
		ASTVisited = new Hashtable();
		NTspecification NTS = (NTspecification) NameSpace.get(NTid);
		if(NTS!=null){
			ASTExpression NTroot = NTS.getAST();
			try{
			visit(NTroot);
			}catch(CyclicGraphException c){
				System.err.println("What? I've controlled during construction!!!");
				System.err.println("CyclicGraphException: "+c.getMessage());
			}
			Enumeration result = descendents.elements();
			// Skips the first element, the starting root itself, so only its descendants are
			// returned.
			result.nextElement();
			return result;	
		}//end enclosing if
		return descendents.elements();			//empty Enumeration 
	}//end getASTdescendents
	

    public void visit(ASTAnd node) throws Exception {
    	node.childrenAccept(this);
    }

    public void visit(ASTEditorExp node){}

    public void visit(ASTExpression node) throws CyclicGraphException{
    	if (Marked.containsKey(node)) ; //do nothing
    	else{
    		descendents.addElement(node);
    		// Reaching an unmarked root that was already entered means it is on the current path,
    		// hence a cycle.
    		if(!(ASTVisited.put(node, new Object()) == null))    	
    			throw new CyclicGraphException(node);
    		try{
    			node.childrenAccept(this);
    		}catch(Exception c){
    			// Each enclosing root wraps the exception as it propagates, chaining the roots of
    			// the cycle.
    			throw new CyclicGraphException(node, (CyclicGraphException) c);
    		}
    	}
    	// Marking after the children are done lets a shared root reached by two paths be skipped
    	// instead of reported as a cycle.
    	Marked.put(node, new Object());
    }//end visit(ASTExpression) 
 
    public void visit(ASTHook node) throws Exception {
    	node.childrenAccept(this);
    }
 
    public void visit(ASTNT node) throws Exception {
    	NTspecification NTS = (NTspecification) NameSpace.get(node.getId());
    	ASTExpression NTroot = NTS.getAST();
   		NTroot.jjtAccept(this);
    }

    public void visit(ASTOr node) throws Exception {
    	node.childrenAccept(this);
    }

    public void visit(ASTPlus node) throws Exception {
    	node.childrenAccept(this);
    }
  
    public void visit(ASTStar node) throws Exception {
    	node.childrenAccept(this);
    }
  
  public void visit(SimpleNode node) {
  	  System.err.println("Something wrong has happened: this method should never be called");
    }
    
}

package minerva;

class CyclicGraphException extends Exception {
/* uses a linked list to find branch-roots in the cycle:
 * 
 * 		static CyclicGraphException CycleHead --> first linked node (branch-root of the cycle)
 * 		static ASTExpression visitedTwice	  --> merge branch root searched during the cycle
 * 
 * 		non-static ASTExpression node  				
 * 		non-static CyclicGraphException PreviousException
 *      --> for when a repetition occurs, node is the branch-root of the repetition 
 *      		and acts as an end-tag in the linked list.  
 */
	static ASTExpression visitedTwice=null;
	ASTExpression node;
	static CyclicGraphException CycleHead=null;
	CyclicGraphException PreviousException;
	
	/**
	 * Thrown where a production is entered a second time on the current path; sets the shared
	 * static visitedTwice.
	 */
	CyclicGraphException(ASTExpression t){
		visitedTwice=t;
		node=t;
		PreviousException=null;
	}
	
	/**
	 * Wraps the exception as the recursion unwinds; the wrapper built for the repeated node
	 * becomes CycleHead.
	 */
	CyclicGraphException(ASTExpression t, CyclicGraphException e){
		if(t==visitedTwice) CycleHead=this;
		node=t;
		PreviousException=e;
	}
	
	/**
	 * Example: a cycle A to B to C to A reads "A C B A", in reverse order of traversal.
	 */
	public String getMessage(){
		StringBuffer buff=new StringBuffer("Detected a cycle in the graph: ");
		CyclicGraphException e=CycleHead;
		while (e!=null){
			buff=buff.append(e.node.getId()+" ");
			e=e.PreviousException;
		}
		return buff.toString();
	}
}

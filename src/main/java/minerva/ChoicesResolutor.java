package minerva;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Visitor that collects the conditions each choice point can start with, counts how often each
 * condition is evaluated, and marks conditions evaluated outside their own production as
 * non-local.
 */
class ChoicesResolutor implements MinervaParserVisitor{
	
	/**
	 * One counter per owner of a condition, chained in a list; an increment reaches every counter,
	 * but only those with an open gate count it.
	 */
	class Counter{
		int n;
		boolean gate = true; //l'incremento effettivo del contatore avverrà solo con gate true.
		ASTExpression owner;
		Counter next;
		
		Counter(ASTExpression owner){
			n=0;
			next=null;
			gate=true;
			this.owner=owner;
		}
		
		Counter(Counter c){
			n=c.n;
			next=null;
			gate=false;		//se clonato esternamente il gate viene chiuso.
			owner=c.owner;
		}
		
		/* inserts, right after the counter owned by c, a copy of it with a closed gate */
		void addCounterOfOwner(ASTExpression c){
			Counter t=this;
			while((t!=null)&&(t.owner!=c)) t=t.next;
			if(t!=null){
				Counter u = new Counter(t);
				u.next=t.next;
				t.next=u;
			}
		}
		
		/**
		 * Only the first counter owned by c is re-owned and reopened; later ones keep their owner.
		 */
		void changeOwnerAndOpenGate(ASTExpression c, ASTExpression n){
			Counter t=this;
			while ( (t!=null)&&(t.owner!=c)) t=t.next;
			if (t!=null){
				t.owner=n;
				t.gate=true;
			}
		}
		
		/**
		 * Collapses the chain into this head, keeping the largest n with that counter's owner and
		 * gate; ties go to the earliest. Example: 2, 5, 5 gives 5 with the second counter's owner.
		 */
		int holdMax(){
			int m=this.n;
			Counter t=this;
			Counter tmax=this;
			t=t.next;
			while(t!=null){
				if(t.n>m) {m=t.n; tmax=t;}
				t=t.next;
			}
			this.n=m;
			this.owner=tmax.owner;
			this.gate=tmax.gate;
			this.next=null;
			return	m;
		}
		
		/**
		 * Recursive along the chain, so every counter in the list sees the increment.
		 */
		void increment(){
			if(gate) ++n;
			if(next!=null) next.increment();
		}
	}
	
	Hashtable	NTnameSpace;
	Hashtable	TPpositions;
	Hashtable	failPositions;
	Hashtable	JavaBlockPositions;
	Hashtable   EvaluationsCount;
	Hashtable   alreadyVisited;
	Set		nonLocalConditions;
	ASTExpression Exploring;
	
	
	ChoicesResolutor(MinervaParser parser){
		NTnameSpace=MinervaParser.nameSpace();
		TPpositions=MinervaParser.TPpositions();
		failPositions=MinervaParser.failPositions();
		JavaBlockPositions=MinervaParser.JavaBlockPositions();
		EvaluationsCount=new Hashtable();
		alreadyVisited = new Hashtable();
		nonLocalConditions=new HashSet();
	}
	
	/**
	 * An empty expression stands for a special non-terminal, Java block, terminal predicate or
	 * $fail; any of these inside a choice point ends the process with exit code -1.
	 */
	private	void CheckSpecialNTposition(ASTEditorExp[] vec){
		for(int i=0; i<vec.length; i++){
			if(vec[i].getExp()==""){
				System.out.println("Special non-terminals and blocks of java code cannot be used in points of choice:");
				System.out.print("please check ");
				TPspecification p = (TPspecification) TPpositions.get(vec[i]);
				if (p!=null) 	//vec[i] is a terminal predicate
					System.out.println(p.getID());
			 	else{	
			 		Object o = JavaBlockPositions.get(vec[i]); //vec[i] is a block of Java code 
			 		if(o!=null) {
						System.out.print("block of java code");
						System.out.println(" in "+vec[i].getAncestor().getId()+"'s production");
			 		}
			 		else if(failPositions.get(vec[i])!=null) //vec[i] is a $fail keyword	
			 			System.out.print("$fail");
			 		else{ 	//!!!irregular situation!!!:
			 			System.err.println("An exceptional situation arises: found an editor expression \"\" not hiding a special non-terminal");
			 		}
				}//end else
			
				System.exit(-1);	//abort process
			}//end if
		}//end for
	}//end CheckSpecialNTposition
	
	/**
	 * Every condition must already have a counter from visit(ASTEditorExp); a missing one throws
	 * NullPointerException.
	 */
	void UpdateCounts(ASTEditorExp[] vec){
		for(int i=0; i<vec.length; i++) ((Counter) EvaluationsCount.get(vec[i])).increment();
	}
	
	/**
	 * A condition is local only when its production is the one being explored; otherwise it is
	 * recorded as non-local.
	 */
	void UpdateLocality(ASTEditorExp[] vec){
		for(int i=0; i<vec.length; i++) {
			vec[i].oneMoreEvaluation(); 		//update number of evaluations 
			ASTExpression t = vec[i].getAncestor();
			if(t==Exploring) t.addLocalCondition(vec[i]);	//condition is local
			else{
				t.changeToNonLocal(vec[i]);		//condition is not local
				vec[i].setLocal(false);			//update locality
				nonLocalConditions.add(vec[i]);
			}
		}
	}
	
	/**
	 * Side effect: collapses the condition's counter chain, so later increments update only the
	 * merged head.
	 */
	int getCount(ASTEditorExp c){
		return	((Counter) EvaluationsCount.get(c)).holdMax();
	}
	
	Hashtable getEvaluationsCount() {return EvaluationsCount;}
	Set getNonLocalConditions() {return nonLocalConditions;}
	
	//method for ASTAnd:
    public void visit(ASTAnd node) throws Exception {
    	node.setAncestor(Exploring);
    	node.childrenAccept(this);
    	int n=0,m=0;
    	boolean eps=true;
    	int i=0;
    	Node condition=null;
    	// Stops after the first child that cannot match empty, since later children cannot come
    	// first; eps ends true only if every scanned child matches empty.
    	while(i<node.jjtGetNumChildren()){
    		condition=node.jjtGetChild(i);
    		n+=condition.getConditions().length;
    		m+=(condition.getPositions()!=null ?
			  			  condition.getPositions().length :
						  0);
    		eps=node.jjtGetChild(i++).epsilon();
    		if(!eps) break;
    	}
    	ASTEditorExp[]	vec = new ASTEditorExp[n];
		ASTExpression[]	p=null;
    	// Positions stay null when no child carries any.
    	if(m>0)
			p=new ASTExpression[m];
    	int j=0,k=0,h=0;
	        	
    	// Copies exactly the i children sized above, so both passes must stop at the same child.
    	while(k<i){
    		condition=node.jjtGetChild(k++);
	    	ASTEditorExp[] vc=condition.getConditions();
	    	System.arraycopy(vc, 0, vec, j, vc.length);
	    	j=j+vc.length;
	    	ASTExpression[] vp=condition.getPositions();
			if(p!=null&&vp!=null){
				System.arraycopy(vp, 0, p, h, vp.length);
				h+=vp.length;
			}
    	}
    	node.setConditions(vec);
    	node.setEpsilon(eps);
    	node.setPositions(p);
    	//AND node cannot be a special NT
    	//AND node cannot be a terminal predicate
    	//AND node cannot be a failure command
    	//QUINDI NON CE' BISOGNO DI FARE CheckSpecialNTposition
    	//AND node counts does not affect others
    }//end method for ASTAnd
    
    //method for ASTEditorExp:
    public void visit(ASTEditorExp condition) throws Exception {
		condition.setAncestor(Exploring);
    	// A fresh counter per condition, owned by the production being explored.
    	EvaluationsCount.put(condition, new Counter(Exploring));
    	if(condition.getExp().equals("")){
    		ASTEditorExp[]	vec = new ASTEditorExp[1];
    		vec[0]=condition;
    		condition.setConditions(vec);
    	}else{
    		ASTEditorExp[]	vec = new ASTEditorExp[1];
    		vec[0]=condition;
    		condition.setConditions(vec);			
    	}
    	condition.setEpsilon(condition.getExp()==""?true:false);
    	condition.setPositions(null);
    	// Must follow setAncestor, because the leaf number comes from the ancestor's counter.
    	condition.setUniqueLeafNumber();
    }//end of ASTEditorExp
    
    public void visit(ASTExpression node) throws Exception{
    	
	    // A production reached through several references is explored only once; later calls keep
	    // the results of the first visit.
	    if ( alreadyVisited.put(node, new Object()) != null ) return; //same ASTExpression already visited
	    
		// Set before visiting the child so every node below takes this production as ancestor.
		Exploring=node;
		node.setAncestor(Exploring);
		node.jjtGetChild(0).jjtAccept(this);
		node.setConditions(node.jjtGetChild(0).getConditions());
		node.setEpsilon(node.jjtGetChild(0).epsilon());
		node.setPositions(node.jjtGetChild(0).getPositions());
		
		//update the counters of occurrence of any condition in the exploration.
		for (int j=1; j<node.jjtGetNumParents(); j++){
			Enumeration c = EvaluationsCount.elements();
			while(c.hasMoreElements()){
				Counter tmp=(Counter) c.nextElement();
				tmp.addCounterOfOwner(node);
			}
		}
		
		// Only the root of a branch merges every counter chain down to its maximum.
		if(node.jjtGetNumParents()<=1){	//node expression is the first branch-root
			Enumeration c = EvaluationsCount.keys();
			while(c.hasMoreElements()){
				ASTEditorExp	condition=(ASTEditorExp) c.nextElement();
				((Counter) EvaluationsCount.get(condition)).holdMax();
			}
			return;
		}
		
	} //end visit(ASTExpression ...)
    
  //method for ASTHook
    public void visit(ASTHook node) throws Exception {
    	node.setAncestor(Exploring);
    	node.jjtGetChild(0).jjtAccept(this);
    	ASTEditorExp[] vec = node.jjtGetChild(0).getConditions();
    	node.setConditions(vec);
    	// An optional part can always match empty, whatever the child.
    	node.setEpsilon(true);
    	node.setPositions(node.jjtGetChild(0).getPositions());
    	// Checked before counting, because an offending condition ends the process.
    	CheckSpecialNTposition(vec);
    	UpdateCounts(vec);
    	UpdateLocality(vec);
    }//end of ASTHook
    
  //method for ASTNT
    public void visit(ASTNT node) throws Exception {
   	//get the NTspecification of the NT
   	ASTExpression backup = Exploring;
   	NTspecification specification = (NTspecification) NTnameSpace.get(node.getId());
   	ASTExpression NTroot = specification.getAST();						
   	NTroot.jjtAccept(this);		//other visits of the same NT ignore alreadyVisited ASTE (...) 
   
   	node.setConditions(NTroot.getConditions());
   	node.setEpsilon(NTroot.epsilon());
   	ASTExpression[] to_copy = NTroot.getPositions();
   	ASTExpression[] vec;
   	if(to_copy!=null){ 
   		// The referenced production's positions, followed by that production itself as the last
   		// entry.
   		vec=new ASTExpression[to_copy.length+1];
   		int i=0;
   		while(i<to_copy.length){
   			vec[i]=to_copy[i];
   			i++;
   		}
   		vec[i]=NTroot;
   	} else{
   		vec=new ASTExpression[1];
   		vec[0]=NTroot;
   	}

    node.setPositions(vec);
   	Exploring=backup;
   	
   	/*update the counters:
   	 *tutti i contatori aggiunti e aperti per la valutazione del NT node vengono ora cambiati
   	 *di ownership, e acquisiscono ActualOwner come nuovo owner.
   	 */
   	 Enumeration c = EvaluationsCount.elements();
   	 // Counters opened while exploring the referenced production now belong to the caller, so its
   	 // later choice points increment them.
   	 ASTExpression ActualOwner = Exploring;
   	 while(c.hasMoreElements()){
   	 	Counter tmp=(Counter) c.nextElement();
   	 	tmp.changeOwnerAndOpenGate(NTroot, ActualOwner);
   	 }
   	 
   	 // Set after Exploring is restored so the leaf number comes from the enclosing production.
   	 node.setAncestor(Exploring);
     node.setUniqueLeafNumber();
   }//end of ASTNT
  //method for ASTOr
    public void visit(ASTOr node) throws Exception {
    	node.setAncestor(Exploring);
    	node.childrenAccept(this);
    	int n=0,m=0;
        for(int i=0; i<node.jjtGetNumChildren(); i++){
        	Node condition=node.jjtGetChild(i);
        	n+=condition.getConditions().length;
        	m+=(condition.getPositions()!=null ?
        			  condition.getPositions().length :
        	 		  0);
        }
        ASTEditorExp[]	vec=new ASTEditorExp[n];
        ASTExpression[] p=null;
        if(m>0) p = new ASTExpression[m];
        boolean eps=false;
        int	j=0,k=0;
        for (int i=0; i<node.jjtGetNumChildren(); i++){
        	Node condition=node.jjtGetChild(i);
        	ASTEditorExp[] vc=condition.getConditions();
        	System.arraycopy(vc, 0, vec, j, vc.length);
        	j=j+vc.length;
        	// Matches empty if any alternative does.
        	eps=eps || node.jjtGetChild(i).epsilon();
    		ASTExpression[] vp=condition.getPositions();
    		if(p!=null&&vp!=null){
				System.arraycopy(vp, 0, p, k, vp.length);
				k+=vp.length;	
    		}
         }
        node.setConditions(vec);
        node.setEpsilon(eps);
        node.setPositions(p);
        CheckSpecialNTposition(vec);
    	UpdateCounts(vec);
    	UpdateLocality(vec);
    }//end of ASTOr
    
  //method for ASTPlus
    public void visit(ASTPlus node) throws Exception {
    	node.setAncestor(Exploring);
        node.jjtGetChild(0).jjtAccept(this);
        ASTEditorExp[] vec = node.jjtGetChild(0).getConditions();
        node.setConditions(vec);
        boolean eps = node.jjtGetChild(0).epsilon();
        if(eps){
        	System.err.print("Warning: expression inside construct (...)+ in ");
        	System.err.println(node.getAncestor().getId()+" matches the empty String.");
        	System.err.println("   This can result in an endless loop!");
        }
        node.setEpsilon(eps);
        node.setPositions(node.jjtGetChild(0).getPositions());
        CheckSpecialNTposition(vec);
    	UpdateCounts(vec);
    	UpdateLocality(vec);
	}//end of ASTPlus

  
  //method for ASTStar
    public void visit(ASTStar node) throws Exception {
    	node.setAncestor(Exploring);
        node.jjtGetChild(0).jjtAccept(this);
        ASTEditorExp[] vec = node.jjtGetChild(0).getConditions();
        node.setConditions(vec);
        if(node.jjtGetChild(0).epsilon()){
        	System.err.print("Warning: expression inside construct (...)* in ");
        	System.err.println(node.getAncestor().getId()+" matches the empty String.");
        	System.err.println("   This can result in an endless loop!");
        }
        // Zero repetitions are always allowed, so the node always matches empty.
        node.setEpsilon(true);
        node.setPositions(node.jjtGetChild(0).getPositions());
    	CheckSpecialNTposition(vec);
    	UpdateCounts(vec);
    	UpdateLocality(vec);
	}//end of ASTStar
  
  public void visit(SimpleNode node) {
  	  	System.err.print("Something wrong has happened: the method ");
  	  	System.err.println("Minerva.ChoicesResolutor.visit(SimpleNode) should never be called");
  	  	System.exit(-1);
    }

}

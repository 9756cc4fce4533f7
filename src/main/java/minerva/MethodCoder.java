/*
 * Generates the Java source of one parsing method for a Minerva grammar by walking its expression
 * tree and printing statements to a PrintStream. code() binds the document variable name and the
 * Evaluated table, then each visit method prints its control structure (if/else chains, guarded
 * do-while loops, try/catch around nonterminal calls) at the current indentPos. Evaluated records
 * which conditions already have a match result stored in a boolean, so later tests reuse that
 * variable instead of matching again. CondsToUpdate collects And children whose conditions are
 * re-assigned after loop and optional bodies. NT call sites store a copy of Evaluated in
 * EvaluatedAtCalls, which a later code() run for the callee picks up as its starting table.
 */
package minerva;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

class MethodCoder implements MinervaParserVisitor {

  static final String INDENT_UNIT="  ";
  /**
   * Lookup tables read from the parser: NameSpace maps nonterminal ids to NTspecification,
   * TPpositions, failPositions and JavaBlockPositions key empty editor expressions to their TP
   * specification, fail marker or Java action token, and NTtoGlobalize holds nonterminal names
   * whose values get resolved against $URL.
   */
  protected Hashtable NameSpace;
  protected Hashtable TPpositions;
  protected Hashtable failPositions;
  protected Hashtable JavaBlockPositions;
  protected Set NTtoGlobalize;
  protected ChoicesResolutor resolver;
  protected PrintStream out;


  /**
   * Nesting depth in INDENT_UNITs added after indentPrefix; with prefix "    " and indentPos 2,
   * indent() returns eight spaces.
   */
  protected int indentPos=0; 


  protected String indentPrefix, Doc;
  /**
   * Nodes pushed by visit(ASTAnd); updateParsingVariables pops one per call and leaves the rest on
   * the stack.
   */
  protected Stack CondsToUpdate;
  protected ASTExpression Visiting;
  /**
   * Evaluated holds conditions whose result is already in a variable on the current emission path;
   * EvaluatedAtCalls maps expression nodes to such tables.
   */
  protected Hashtable Evaluated, EvaluatedAtCalls;

  protected boolean isAraneusDocument=false;
	
  MethodCoder(MinervaParser parser,ChoicesResolutor resolver, PrintStream o, String indentPrefix) {
    this.NameSpace=MinervaParser.nameSpace();
    this.TPpositions=MinervaParser.TPpositions();
    this.failPositions=MinervaParser.failPositions();
    this.JavaBlockPositions=MinervaParser.JavaBlockPositions();
    this.NTtoGlobalize=MinervaParser.NTtoGlobalize();
    this.isAraneusDocument=MinervaParser.isAraneusDocument();
    this.out=o;
    this.resolver=resolver;
    this.indentPrefix=indentPrefix;
    CondsToUpdate=new Stack();
    Doc="Doc";
  }

  /**
   * Emits "if (c) { do { body } while (c); update }" so the loop body runs only after a successful
   * test; the conditions are dropped from Evaluated after the body, so the while test re-matches
   * them and re-records positions first.
   */
  private void StarOrPlusCycle(Node node) throws Exception {
		
    String t=indent();
    updatePositionsOfConditionsNotYetEvaluated(node);

    out.print(t+"if (");
    conditions(node);
    out.println(") {");
    out.println(t+"  do {");

    indentPos+=2;
    node.jjtGetChild(0).jjtAccept(this);
    removeConditionsFromEvaluated(node);
    updatePositionsOfConditionsNotYetEvaluated(node);
    indentPos-=2;

    out.print(t+"  } while (");
    conditions(node);
    out.println(");");

    indentPos++;
    updateParsingVariables();
    indentPos--;

    out.println(t+"}");
  }
	    
  /**
   * The trailing comma after the last choice is legal in a Java array initializer, so no special
   * case is needed for the final element.
   */
  protected void ThrowException(Node node) {
		
    ASTEditorExp[] conds=node.getConditions();
    out.print(indent()+"String[] Choices = {");
    for (int i=0;i<conds.length;i++) {
      out.print(MinervaCompiler.Minerva2JavaString(conds[i].getExp())+",");
    }
    out.println("};");
    out.println(indent()+"throw new MinervaParseException("+Doc+",Choices);");
  }
	    
  /**
   * Reuses the table stored for this node if one exists, so conditions a caller already evaluated
   * are treated as known inside this method.
   */
  public void code(ASTExpression node, String n, Hashtable atCalls) throws Exception {
		
    Doc=n; 
    EvaluatedAtCalls=atCalls;
    Evaluated = (Hashtable) EvaluatedAtCalls.get(node);
    if (Evaluated==null) {
      Evaluated = new Hashtable();
      EvaluatedAtCalls.put(node,Evaluated);
    }
    visit(node);
  }
	
  /**
   * Prints the last condition after the loop so no trailing "||" appears; with conditions c0,c1,c2
   * the output is c0||c1||c2, and at least one condition is expected.
   */
  protected void conditions(Node node) {
		
    ASTEditorExp[] exps = node.getConditions();
    int i;

    for (i=0;i<exps.length-1;i++) {
    	singleCondition(exps[i]);
      out.print("||");
    }
    singleCondition(exps[i]);
  }

  /**
   * Same joining as conditions(), but every test is an assignment so each variable gets refreshed.
   */
  protected void conditionsWithInitialization(Node node) {
		
    ASTEditorExp[] exps = node.getConditions();
    int i;

    for (i=0;i<exps.length-1;i++) {
    	singleConditionWithInitialization(exps[i]);
      out.print("||");
    }
    singleConditionWithInitialization(exps[i]);
  }

  protected String doc() {
    return (Doc=="this")?"this":Doc;
  }
	    
  protected String indent() {
    StringBuffer indentation=new StringBuffer(indentPrefix);
    for (int i=0;i<indentPos;i++) {
      indentation.append(INDENT_UNIT);
    }
    return indentation.toString();
  }
	
  /**
   * True only for the final condition of an ASTAnd that has more than one condition; such
   * conditions always get a boolean variable and an explicit check in visit(ASTEditorExp).
   */
  private boolean isLastButNotOnlySonOfAnANDnode(ASTEditorExp node) {
	
    Node parent = node.jjtGetParent();
    ASTEditorExp[] exps = parent.getConditions();

    return (parent instanceof ASTAnd && 
	              exps.length!=1 && 
	              node==exps[exps.length-1]);
  }

  /**
   * Forgetting the conditions forces the next test to re-match instead of reusing a variable set
   * before the loop body consumed input.
   */
  private void removeConditionsFromEvaluated(Node node) {

    ASTEditorExp[] exps = node.getConditions();
    for (int i=0;i<exps.length;i++) {
      Evaluated.remove(exps[i]);
    }
  }

	
  /**
   * A local condition reuses its variable, is inlined as a plain match when the resolver counts it
   * at most once and it is not last in an And (the same test visit(ASTExpression) uses to skip
   * declaring it), or otherwise is assigned; a non-local one lives as a field on the document.
   */
  private void singleCondition(ASTEditorExp node) {
	
    boolean already = Evaluated.containsKey(node);
    if (node.getAncestor().getLocals().contains(node)) {
      if (already)
        out.print(MinervaCodeGenerator.getUniqueBoolIdentifier(node));
      else if (resolver.getCount(node)<=1 && !isLastButNotOnlySonOfAnANDnode(node)) {
        out.print(doc()+".match("+MinervaCompiler.Minerva2JavaString(node.getExp())+")");
      }
      else singleConditionWithInitialization(node);
    }
    else {
      if (already)
        out.print(doc()+"."+MinervaCodeGenerator.getUniqueBoolIdentifier(node));
      else singleConditionWithInitialization(node);
    }
    // Marking it here lets later tests of the same condition print just the variable.
    Evaluated.put(node, new Object());
  }
  
  /**
   * Emits "(var=Doc.match(...))" so the match result is kept for reuse; non-local variables are
   * qualified with the document name.
   */
  private void singleConditionWithInitialization(ASTEditorExp node) {
	
    boolean local = node.getAncestor().getLocals().contains(node);
    out.print("(");
    if (!local) {
      out.print(doc()+".");
    }
    out.print(MinervaCodeGenerator.getUniqueBoolIdentifier(node)+"=");
    out.print(doc()+".match("+MinervaCompiler.Minerva2JavaString(node.getExp())+")");
    out.print(")");
  }

  private void updateConditionsToRecycle(ASTStar node) {
		
    out.print(indent()+"if (");
    conditions(node);
    out.println(");");
  }

  /**
   * Records positions for all pending nodes first, deduplicated through a HashSet so shared
   * positions are written once in no fixed order, then emits an empty-bodied if whose test
   * re-assigns the variables. With stack [A,B,C] it pops C and prints C, then B, then A.
   */
  private void updateParsingVariables() {
	
    int n = CondsToUpdate.size();
    if (n>0) {
      // Update Doc position values
      Set positions = new HashSet();
      for (Iterator i=CondsToUpdate.iterator();i.hasNext();) {
        ASTExpression[] ps = ((Node) i.next()).getPositions();
        if (ps!=null) positions.addAll(Arrays.asList(ps));
      }
      ASTExpression pos;
      for (Iterator i=positions.iterator();i.hasNext();) {
        pos = (ASTExpression) i.next();
        updateSinglePosition(pos);
      }

      Node node=(Node) CondsToUpdate.pop();
      out.print(indent()+"if (");
      conditionsWithInitialization(node);
      int i=n-1;
      while (--i>=0) {
        out.print("||");
        conditionsWithInitialization((Node) CondsToUpdate.elementAt(i));
      }
      out.println(");");		
    }
  }

  /**
   * A node with no positions emits nothing.
   */
  private void updatePositions(Node node) {
		
    ASTExpression[] positions = node.getPositions();
    int n=(positions!=null)?positions.length:0;
    for (int i=0;i<n;i++) {
      updateSinglePosition(positions[i]);
    }
  }
	
  /**
   * The first condition stands for the node: if it is already evaluated, its positions were
   * recorded when it was tested.
   */
  private void updatePositionsOfConditionsNotYetEvaluated(Node node) {

    ASTEditorExp cond = node.getConditions()[0];
    if (!Evaluated.containsKey(cond)) updatePositions(node);
  }

  private void updateSinglePosition(ASTExpression pos) {
		
    out.println(indent()+doc()+"."+MinervaCodeGenerator.getUniqueIntIdentifier(pos)+" = "+doc()+".getPosition();");
  }
	
  /**
   * When the first condition is already evaluated, children from the first non-epsilon one (or the
   * last child for an epsilon And) down to index 1 are pushed; for children [eps, eps, X, Y] begin
   * is 2 and child 2 then child 1 are pushed.
   */
  public void visit(ASTAnd node) throws Exception {
		
    ASTEditorExp[] conditions = node.getConditions();

    if (Evaluated.containsKey(conditions[0])) {
      int begin=0;
      if (!node.epsilon()) {
        while (begin<node.jjtGetNumChildren() && node.jjtGetChild(begin).epsilon()) begin++;
      }
      else begin=node.jjtGetNumChildren()-1;
      for (int i=begin;i>=1;i--) {
        Node n = node.jjtGetChild(i);
        CondsToUpdate.push(n);
      }
    }

    for (int i=0;i<node.jjtGetNumChildren();i++) {
      node.jjtGetChild(i).jjtAccept(this);
    }
  }
  
  /**
   * An empty expression is a fail marker, a TP output point or a Java action, checked in that
   * order; a non-empty one is consumed when not yet tested, re-checked when it closes an And, and
   * otherwise emits nothing.
   */
  public void visit(ASTEditorExp node) throws Exception {
	
	  String cond = node.getExp();
	
	  if (cond.equals("")) {
	    if (failPositions.get(node)!=null) {
	    	out.println(indent()+"if (true) throw new MinervaParseException();");
	      return;
	    }  	
	    TPspecification spec = (TPspecification) TPpositions.get(node);
	    if (spec!=null) {
	      // Works on a copy so NTtoGlobalize itself is not narrowed by retainAll.
	      Set toGlobal = new HashSet(NTtoGlobalize);
	      toGlobal.retainAll(spec.getNTused());
	      if (!toGlobal.isEmpty()) {
	        // The generated code resolves each value against $URL; on MalformedURLException it
	        // prints a message and leaves the value unchanged.
	        out.println(indent()+"String GlobalURL;");
	        for (Iterator i = toGlobal.iterator(); i.hasNext();) {
	          String gNT = (String) i.next();
	          out.println(indent()+"if (!"+gNT+".isEmpty()) {");
	          out.println(indent()+"  try {");
	          out.println(indent()+"    GlobalURL = (new URL($URL,"+gNT+".toString())).toString();");
	          out.println(indent()+"    "+gNT+".clear();");
	          out.println(indent()+"    "+gNT+".put(GlobalURL);");
	          out.println(indent()+"  }");
	          out.println(indent()+"  catch (MalformedURLException muexcp) {");
	          out.println(indent()+"    System.err.println(\"Exception raised attempting to globalize "+gNT+"\");");
	          out.println(indent()+"  }");
	          out.println(indent()+"}");
	        }
	      }
	      for (Iterator i = spec.getPrintStats().iterator(); i.hasNext();) {
	        out.println(indent()+i.next());
	      }
	      return;
	    }
	    Token action = (Token) JavaBlockPositions.get(node);
	    if (action!=null) {
	      // The action text is printed as is, without the current indentation.
	      out.println(action.image);
	      return;
	    }
   	}
	  else {
	    if (!Evaluated.containsKey(node)) {
	      out.println(indent()+doc()+".consume("+MinervaCompiler.Minerva2JavaString(cond)+");");
	    } else {
	      if (isLastButNotOnlySonOfAnANDnode(node)) {
		      out.print(indent()+"if (!");
		      singleCondition(node);
	        out.println(") throw new MinervaParseException("+doc()+","+MinervaCompiler.Minerva2JavaString(node.getExp())+");");
	      }
	    }
	    return;
	  }
	}
  
  /**
   * Only locals tested more than once or closing an And get a variable, each initialised to false;
   * the rest are inlined by singleCondition. Locals a (count 2) and b (count 1, not last in an
   * And) yield a single declaration for a.
   */
  public void visit(ASTExpression node) throws Exception {
	  
	  Visiting = node;
	  
	  Set vars = node.getLocals();
	  Vector realVars = new Vector();

	  ASTEditorExp n;
	  for (Iterator i=vars.iterator();i.hasNext();) {
		  n = (ASTEditorExp) i.next();
	      if (resolver.getCount(n)>1 || isLastButNotOnlySonOfAnANDnode(n)) {
	        realVars.addElement(n);
	      }
	  }
	  int count=realVars.size();
	  if (count>0) {
	    out.print(indent()+"boolean ");
		int i;
	    for (i=0;i<count-1;i++) {
	      n = (ASTEditorExp) realVars.elementAt(i);
    	  out.print(MinervaCodeGenerator.getUniqueBoolIdentifier(n)+"=false,");
	    }
	    n = (ASTEditorExp) realVars.elementAt(i);
	    out.println(MinervaCodeGenerator.getUniqueBoolIdentifier(n)+"=false;");
	  }
	  node.jjtGetChild(0).jjtAccept(this);
	  return;
	}
	
	/**
	 * Optional part: no else branch, so a failed test skips the body without error.
	 */
	public void visit(ASTHook node) throws Exception {
		
  String t = indent();

  updatePositionsOfConditionsNotYetEvaluated(node);

  out.print(t+"if (");
  conditions(node);
  out.println(")");
  out.println(t+"  {");
  
  indentPos+=2;
  node.jjtGetChild(0).jjtAccept(this);
	    updateParsingVariables();
  indentPos-=2;
  
  out.println(t+"  }");
	}
	
	/**
	 * Emits a call to the method named by chop$(id); if the callee's AST is externally evaluated
	 * and the conditions are still untested, they are tested first so their variables and
	 * positions are ready.
	 */
	public void visit(ASTNT node) throws Exception {
		
		String t = indent();
		NTspecification spec =
			(NTspecification) NameSpace.get(node.getId());
			
    ASTExpression realAST = spec.getAST();
    if (!spec.hasException()) {
      if (realAST.isExternallyEvaluated() && !Evaluated.containsKey(node.getConditions()[0])) {
        updatePositions(node);
	      out.print(t+"if (");      
        conditions(node); 
        out.println(");");
      }
	    out.println(t+MinervaCodeGenerator.chop$(node.getId())+"("+doc()+");");
    }
    else {
      // Declared outside the try so the catch can roll back to it.
      String savedPosition = MinervaCodeGenerator.getUniqueIntIdentifier(node);
	    out.println(t+"int "+savedPosition+" = 0;");
      MinervaCodeGenerator.storeResultsPositions(out,spec,t,false,isAraneusDocument);
      out.println(t+"try {");
      indentPos++;
      String tt=indent();
      if (realAST.isExternallyEvaluated() && !Evaluated.containsKey(node.getConditions()[0])) {
        updatePositions(node);
        // Externally evaluated ASTs start from the position recorded for them, not the current
        // one.
        out.println(tt+savedPosition+" = "+doc()+"."+MinervaCodeGenerator.getUniqueIntIdentifier(realAST)+";");
        out.print(tt+"if (");
        conditions(node); 
        out.println(");");
	    }
      else if (realAST.isExternallyEvaluated()) {
          out.println(tt+savedPosition+" = "+doc()+"."+(MinervaCodeGenerator.getUniqueIntIdentifier(realAST))+";");
      }
      else {
        out.println(tt+savedPosition+" = "+doc()+".getPosition();");
      }
	    out.println(tt+MinervaCodeGenerator.chop$(node.getId())+"("+doc()+");");
	    indentPos--;
	    t = indent();
	    out.println(t+"}");
	    // On failure the generated code rewinds to the saved position, consumes the nonterminal's
	    // region, copies it into the nonterminal, restores results and then runs the user's Java
	    // code.
	    out.println(t+"catch (MinervaParseException excp) {");
	    out.println(t+"  "+doc()+".setStartPoint("+savedPosition+");");
	    out.println(t+"  "+doc()+".setPosition("+savedPosition+");");
	    out.println(t+"  "+doc()+".consume("+MinervaCompiler.Minerva2JavaString(spec.getRegion())+");");
	    out.println(t+"  "+doc()+".copy();");
      out.println(t+"  "+node.getId()+".clear();");
      out.println(t+"  "+node.getId()+".paste();");
      out.println(t+"  "+node.getId()+".reset();");
      MinervaCodeGenerator.restoreResultsPositions(out,spec,t+INDENT_UNIT,false,isAraneusDocument);
	    out.println(t+"  /*** HERE FOLLOWS YOUR CODE ***/");
	    out.println(t+spec.getJavaCode().image);
	    out.println(t+"}");					
    }

		// Cloned before the removals below so the callee's starting table keeps this call's
		// conditions.
		EvaluatedAtCalls.put(realAST,Evaluated.clone());

    // Update selective ambiguity mechanism in order to reflect changes
    ASTEditorExp[] conditions = node.getConditions();
    for (int i=0;i<conditions.length;i++) {
	    Evaluated.remove(conditions[i]);
    }
	}
	
	/**
	 * Each alternative opens "if (c) { ... } else {" one level deeper; after the final else
	 * throws, k alternatives get k closing braces and indentPos returns to its starting value.
	 */
	public void visit(ASTOr node) throws Exception {

    for (int j=0;j<node.jjtGetNumChildren();j++) {
      String t = indent();
      Node c = node.jjtGetChild(j);
      
      updatePositionsOfConditionsNotYetEvaluated(c);
      
      out.print(t+"if (");
      conditions(c);
      out.println(") {");
      
      indentPos++;
      c.jjtAccept(this);
      out.println(t+"}");
      out.println(t+"else {");
    }
    // Print ThrowException
    ThrowException(node);
      
    // Close if
    indentPos--;
    out.println(indent()+"}");

    // Close else's
    for (int j=1;j<node.jjtGetNumChildren();j++) {
      indentPos--;
      out.println(indent()+"}");
    }
	}
	
	/**
	 * Same loop as Star, but the else attached to the guarding if throws, so at least one match is
	 * required.
	 */
	public void visit(ASTPlus node) throws Exception {

	  StarOrPlusCycle(node);
		
    // ELSE ThrowException
    String t=indent();
    out.println(t+"else {");
	  indentPos++;

	  // Print ThrowException
	  ThrowException(node);
	
	  // Finish
	  indentPos--;
    out.println(t+"}");
	}
	
	public void visit(ASTStar node) throws Exception {
		
	    StarOrPlusCycle(node);
	}
	
	/**
	 * Fallback for node types without their own visit; it prints a message and emits no code.
	 */
	public void visit(SimpleNode node) {
	  System.err.println("Something wrong has happened: this method should never be called");
	}
	
}

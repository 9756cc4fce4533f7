package minerva;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/*
 * This class completes editor expressions:
 * it fills editors ending with a top '*' using the suffixes found
 * in the source, and hence makes editors conditions as much specific
 * as possible. It also collects the Terminal and Non Terminal
 * productions used by each Non Terminal specification.
 */

class Refiner implements MinervaParserVisitor {
  
  Hashtable NTnameSpace;
  Hashtable TPpositions;
  SuffixFinder suffixFinder;
  /**
   * Marked holds every ASTExpression already visited. This stops repeated traversal of shared or
   * recursive NT references.
   */
  Set Marked;
  
  // Used to remember where one actually is recursing.
  NTspecification current;
  
  Refiner(Hashtable NTnameSpace, Hashtable TPpositions) {
    this.NTnameSpace = NTnameSpace;
    this.TPpositions = TPpositions;
    suffixFinder = new SuffixFinder(NTnameSpace);
    Marked = new HashSet();
  }
  
  /** 
   * Returns the string without the lookahead if any.
   */
  
  public static String chopLookahead(String s) {
    // The cut happens at the first "(?". For example, "ab(?c)" gives "ab", "(?c)" gives "", and a
    // string with no "(?" is returned unchanged.
    int rp = s.indexOf("(?");
    if (rp == -1) return s;
    if (rp == 0) return "";
    return s.substring(0, rp);
  }
  
  /**
   * Complete the editor expression with some heuristics.
   *
   * It is not a funny job that searching the ast for its end
   * so I cheat and apply heuristics on the source!
   * WARNING: The list of suffixes vector is polluted!
   */
  
  public static String completeEditorExp(String exp, Vector suffixes) {
    // The caller's suffixes vector loses its empty-matching entries. For example, exp "a*" with
    // suffixes "b(?c)" and "*" gives "a*(?b)" and leaves only "b(?c)" in the vector.
    StringBuffer sb = new StringBuffer(exp);
    // First clean the suffixes vector from empty strings 
    // that do no affect the positions matching.
    // A suffix does not affect the matching if it does not match any position!
    for (int i=0; i < suffixes.size(); ) {
      // If matchEmpty return true then the suffix ca be eliminated.
      if (matchEmpty(((ASTEditorExp) suffixes.elementAt(i)).getExp()))
	suffixes.removeElementAt(i);
      else  i++;
    }
    // If every suffix was removed, exp is returned unchanged.
    if (suffixes.size() > 0) {
      sb.append("(?");
      int i = 0;
      for (; i < suffixes.size()-1; i++) {
	String suffixExp = ((ASTEditorExp) suffixes.elementAt(i)).getExp();
	sb.append(chopLookahead(suffixExp)).append("|");
      }
      String suffixExp = ((ASTEditorExp) suffixes.elementAt(i)).getExp();
      sb.append(chopLookahead(suffixExp)).append(")");
    }
    return sb.toString();
  }

  /** 
   * Returns true if the argument regular expression string
   * can match the emtpy position in the text.
   */

  public static boolean matchEmpty(String exp) {
    // The result is true when what precedes any lookahead is empty or made only of '*'. For
    // example, "**(?x)" and "" give true, and "a*" gives false.
    String sansLookahead = chopLookahead(exp);
    for (int i = 0; i < sansLookahead.length(); i++) {
      if (sansLookahead.charAt(i) != '*') return false;
    }
    return true;
  }


  /**
   * Refine and Complete editors expressions.
   */
  public void refine() {
    // First replace editor Expressions where are needed some Completions.
    Enumeration NTis = NTnameSpace.keys();
    NTspecification NTspec;
    
    // This first pass rewrites regions ending in '*'. A spec with an exception block but no region
    // gets one built from "*". All other specs are left untouched.
    while (NTis.hasMoreElements()) {
      String ID = (String) NTis.nextElement();
      NTspec = (NTspecification) NTnameSpace.get(ID);
      if (NTspec.hasRegion()) {
	if (toComplete(NTspec.getRegion())) {
	  System.out.println(NTspec.getID()+
	      "'s region has not been completely specified;");
	  System.out.print("I will find a specification based on "+
			   "non-terminal suffixes in the source:");
	  //The vector contains the ASTEditorExp heuristically found.
	  Vector suffixes = suffixFinder.getSuffixes(NTspec.getAST());
	  String newEditorExp =
	    completeEditorExp(NTspec.getRegion(), suffixes);
	  NTspec.setRegion(newEditorExp);
	  System.out.println(newEditorExp);
	}
      }
      else if (NTspec.hasException()) {
	System.out.println
	  ("Warning: "+NTspec.getID()+
	   "'s region has not been specified;");
	System.out.print("I will find a specification based on "+
			 "non-terminal suffixes in the source:");
	Vector suffixes = suffixFinder.getSuffixes(NTspec.getAST());
	String newEditorExp =
	  completeEditorExp("*", suffixes);
	NTspec.setRegion(newEditorExp);
	System.out.println(newEditorExp);
      }
    }

    // Start now the recursive visit from all the roots.
    try {
      // Any exception during the root visits ends the JVM with status -1.
      MinervaCompiler.callVisitorForEachRoot(this, NTnameSpace);
    }
    catch(Exception e){
      System.err.println("Refiner: an exceptional situation arises: cannot recover it");
      e.printStackTrace();
      System.exit(-1);
    }
  }
  
  /**
   * Predicate to test if 
   * this editorExp expression was marked to be fulfilled.
   * This is true when the editorExp ends with '*'.
   */
  public static boolean toComplete(String editorExp) {
    // A null argument throws NullPointerException. refine checks hasRegion before calling this.
    return editorExp.endsWith("*");
  }
  
  
  /**
   * Visit And node.
   */
  public void visit(ASTAnd node) throws Exception {
    node.childrenAccept(this);
  }
  
  /**
   * Visit EditorExp node.
   */
  public void visit(ASTEditorExp node) throws Exception {
    String exp = node.getExp();

    // If the EditorExp is a Terminal Production
    // add the TPspecification to its ancestor's TP used Set.
    if (TPpositions.containsKey(node)) {
      TPspecification used = (TPspecification) TPpositions.get(node);
      ASTExpression NTexp = node.getAncestor();
      (((NTspecification) 
	(NTnameSpace.get(NTexp.getId())))).addTPused(used);
    }

    // Fill a trailing '*' with Something.
    if (toComplete(exp)) {
      String nt = node.getAncestor().getId();
      System.out.print("Warning: "+nt+" has editor expression ("+
		       node.getExp()+")");
      System.out.println(" not completely specified;");
      System.out.print("I will find a specification based on "+
		       "its suffixes in the source: ");
      Vector suffixes = suffixFinder.getSuffixes(node);
      String newEditorExp = 
	completeEditorExp(node.getExp(), suffixes);
      node.setExp(newEditorExp);
      System.out.println(newEditorExp);
    }
  }
  
  /**
   * Visits each Expression node only once,
   * remembering the Non Terminal currently visited.
   */
  
  public void visit(ASTExpression node) throws Exception {
    // current is restored after the children, so a nested NT visit does not leave its own spec as
    // the merge target.
    if ( !Marked.contains(node) ) {
      Marked.add(node);
      NTspecification spec = (NTspecification) NTnameSpace.get(node.getId());
      NTspecification caller = current;
      current = spec;
      node.childrenAccept(this);
      current = caller; 
    }
  }

  
  /**
   * Visit Hook node.
   */
  public void visit(ASTHook node) throws Exception {
    node.childrenAccept(this);
  }


  /**
   * Visit NT node. 
   */
  public void visit(ASTNT node) throws Exception {
    // current is non-null here because NT nodes are reached only inside an ASTExpression visit. A
    // repeat reference returns immediately from the marked AST but still merges the referenced
    // spec's sets.
    NTspecification spec =  (NTspecification) NTnameSpace.get(node.getId());
    spec.getAST().jjtAccept(this);
    // The referenced specification is visited first so that
    // its used sets are complete before being merged into the current one.
    current.addNTused(spec);
    current.addTPused(spec.getTPused());
  }

  
  /**
   * Visit Or node.
   */
  public void visit(ASTOr node) throws Exception {
    node.childrenAccept(this);
  }
  
  /**
   * Visit Plus node.
   */
  public void visit(ASTPlus node) throws Exception {
    node.childrenAccept(this);
  }
  
  /**
   * Visit Star node.
   */
  public void visit(ASTStar node) throws Exception {
    node.childrenAccept(this);
  }
  
  /**
   * Visit a VOID node.
   */
  public void visit(SimpleNode node) {
    // Every node reached here is expected to be one of the typed AST classes. A plain SimpleNode
    // ends the JVM.
    System.err.print("Something wrong has happened: ");
    System.err.println
      ("the method Minerva.Refiner.visit(SimpleNode) should never be called");
    System.exit(-1);
  }
  
}

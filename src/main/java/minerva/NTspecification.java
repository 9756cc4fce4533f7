package minerva;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/** 
 * This is a class that stores in some conveninent data structures 
 * the parsed Minerva Non Terminal productions.
 * Also, semantics and more efficient extraction of information from
 * the NT production specification data structures are implemented through
 * the methods of the NTspecification class.
 */

class NTspecification {
    /**
     * The non-terminal identifier.
     */
    private String identifier = null;

    /** 
     * The abstract syntax tree (AST) root for this non-terminal 
     * specification. 
     */
    private ASTExpression root = null;

    /**
     * The java code associated with this non-terminal specification
     * if any. 
     */
    private Token JavaBlock = null;

    /**
     * The region as String associated with this non-terminal specification
     * if any. 
     */

    private String region = null;

    /**
     * The begin line where the specification starts
     * in the last parsing of the document.
     */
    private int beginLine;

    /**
     * The begin column where the specification starts
     * in the last parsing of the document.
     */
    private int beginColumn;

    /** 
     * Boolean for the append modifier: if true the non terminal
     * has the append modifier.
     */
    private boolean append = false;

    /** 
     * Sepatator string when the non terminal has the append modifier.
     */
    private String separator = null;

    /** 
     * The Set containing the Terminal Productions specifications 
     * used by the non-terminal specification.
     * A terminal production specification is anything parsable as a terminal
     * production. Terminal productions are generated after the processing of 
     * the editors.
     * Hence editorexps are technically Terminal Productions.
     */
    protected Set TPused;

    /** 
     * The Set containing the Non Terminal Productions specifications
     * used by the non-terminal specification.
     */
    protected Set NTused;

      
    /**
     * Set containing node in the specified structure that refers to 
     * this non-terminal specification.
     */
    protected Vector occurrences = null;



    /**
     * TPused and NTused are never null after construction. root stays null until setAST, so
     * isSpecified is false and isRootNT throws NullPointerException until then.
     */
    NTspecification(String ID) {
	identifier = ID;
	// Allocates new Set to store the Terminal Productions used and the 
	// Non-Terminal productions NT used.
	TPused = new HashSet(); 
	NTused = new HashSet();
    }


    
    /**
     * Add a NTspecification to the Set of NTspecification used
     * by this expression.
     *
     * @param NT is the NTspecification to add.
     */
    public void addNTused (NTspecification NT){
	// NTspecification defines no equals, so the set compares by identity. Adding the same spec
	// twice keeps one entry.
	NTused.add(NT);
    }  


    /**
     * Adds the specified node ref to the occurrence Set.
     *
     * @param node a SimpleExpression that refers to the NTspec.
     */
    public void addOccurrence(Node node) {
	// The vector is created on first use with capacity 1.
	if (occurrences == null) occurrences = new Vector(1);
	occurrences.addElement(node);
    }


    /**
     * Add a Set of TPidentifiers to the Set of TPidentifiers used by
     * this expression.
     *
     * @param TPidentifiers is the Set to add.
     */
    public void addTPused (Set TPidentifiers){
	// The argument must not be null. Refiner passes another spec's TPused, which is never null.
	TPused.addAll(TPidentifiers);
    }



    /**
     * Add a TPidentifier to the Set of TPidentifiers used
     * by this expression.
     *
     * @param TP is the TPidentifier to add.
     */
    public void addTPused (TPspecification TP){
	TPused.add(TP);
    }

          
    /**
     * Returns the Abstract Syntax Tree for this NT specification.
     *
     * @return the Abstract Syntax Tree for this NT specification.
     */
    public ASTExpression getAST() {
	return root;
    }


    /**
     * Returns the identifier String associated with this NT specification.
     *
     * @return the identifier String associated with this NT specification.
     */
    public String getID(){
	return identifier;
    }


    /**
     * Returns the token representing the java block for the 
     * exceptional situation for this production if any.
     *
     * @return the java block for the exceptional situation   
     * for this production.
     */
    public Token getJavaCode(){
	return JavaBlock;
    }


    /**
     * Returns a reference to the NTused Set. 
     *
     * @return a reference to the NTused Set.
     */
    public Set getNTused() { 
	// This returns the live set, not a copy, so callers that add to it change this spec.
	return NTused;
    }


    /**
     * Returns the Vector containing the 
     * references to the node of the specified structure 
     * that refers here.
     *
     * @return occurrences Vector.
     */
    protected Vector getOccurrences() {
	// This never returns null; an empty vector is created on demand.
	if (occurrences == null) occurrences = new Vector();
	return occurrences;
    }


    /**
     * Returns the region for this NT specification, that is (the image of)
     * an editor expression specifying the positions in the parsed text
     * where to find this Abstract Syntax Tree.
     *
     * @return the region for this NT specification.
     */
    public String getRegion() {return region;}


    /** 
     * Returns the separator string if the non terminal has the
     * append modifier.
     */
    public String getSeparator() {
	return separator;
    }


    /**
     * Returns a reference to the TPused Set. 
     *
     * @return a reference to the TPused Set.
     */
    public Set getTPused() {
	// This returns the live set, not a copy. Refiner merges into it while visiting.
	return TPused;
    }


    /** 
     * Checks whether this NT specification has an exceptional Java
     * block situation.
     *
     * @return true if there is the exceptional Java situation, false otherwise. 
     */
    public boolean hasException() {
	// compile parses this block for syntax, and Refiner derives a region for specs that have it
	// but lack a region.
	return JavaBlock != null;
    }


    /** 
     * Checks whether this NT specification has a region.
     *
     * @return true if there is a region for this NT specification, 
     * false otherwise.
     */
    public boolean hasRegion() {return region != null;}



    /** 
     * Returns a boolean to remember if the non terminal has the append
     * modifier or not.
     */
    public boolean isAppend() {
	return append;
    }




    /** 
     * Returns true if this Nonterminal Specification
     * is the root of its tree specification. 
     *
     * @return true if this Nonterminal Specification is the root.
     */
    public boolean isRootNT(){
	// This requires setAST to have been called first. An expression with no parents counts as a
	// root.
	return (getAST().jjtGetNumParents() == 0);
    }



    /** 
     * Checks whether this NT specification is completely specified.
     *
     * @return true if this NT specification is completely specified, 
     * false otherwise. 
     */
    public boolean isSpecified() {
	return root != null;
    }


    /**
     * Adds the given TreeNode as the AST for this NT specification.
     *
     * @param AST the tree.Node to set as AST.
     */
    public void setAST(ASTExpression AST){
	root = AST;
    }


    /**
     * Adds the given String as the identifier for this NT specification.
     *
     * @param ID the String to set as identifier.
     */
    public void setID(String ID){
	identifier = ID;
    }

    
    /**
     * Sets the token representing the java code as the java block
     * for the exceptional situation for this production. 
     *
     * @param token the java block for the exceptional situation.
     */
    public void setJavaCode(Token token){
	// Passing null clears the exception block, and hasException then returns false.
	JavaBlock = token;
    }

    /** 
     * Sets the append modifier and the optional separator string.
     */
    public void setModifierAppend(String separator) {
	append = true;
	// The separator may be null while append is true.
	this.separator = separator;       
    }



    /**
     * Sets the region for this NT specification, that is 
     * an editor expression specifying the positions in the parsed text.
     * @param region a String specifying the region for this NT specification.
     */
    public void setRegion(String region) {this.region = region;}
}

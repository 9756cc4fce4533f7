package minerva;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import minerva.javaparser.JavaParser;
import minerva.javaparser.JavaParserTokenManager;

/**
 * Facade class for the Minerva compiler. Supplies a compile method.
 */

public class MinervaCompiler {
    /**
     * Number of methods that will be generated according the algorithm.
     */
    final static int NUMBER_OF_METHODS_TABLE = 6;
    /**
     * Prefix that will be used to compose all the methods names in Tables.
     */
    final static String NAME_OF_METHODS_TABLE = "table";
    /**
     * Number of methods that will be generated according the algorithm.
     */
    final static int NUMBER_OF_METHODS_FORM = 6;
    /**
     * Prefix that will be used to compose all the methods names in Forms.
     */
    final static String NAME_OF_METHODS_FORM = "form";

    /**
     * Source stream to read.
     */
    private static java.io.InputStream input = null;

    /**
     * Destination stream to write to.
     */
    private static java.io.OutputStream output = null;

    /** 
     * The Hashtable containing the parsed Non Terminal specifications. 
     */
    private static java.util.Hashtable NTnameSpace = null;

    /**
     * The Hashtable containing the Terminal Production positions in the input.
     */
    private static java.util.Hashtable TPpositions = null;

    /**
     * The Main Minerva parser.
     */
    private static MinervaParser parser = null;

    /**
     * The Java parser for java blocks.
     */
    private static JavaParser javaParser = null;

    /**
     * The token manager for java parsing.
     */
    private static JavaParserTokenManager tokenManager = null;

    /**
     * The stream to pass tokens to the Java parser.
     */
    private static minerva.javaparser.ASCII_UCodeESC_CharStream stream = null;


    /**
     * Constructor for MinervaCompiler: sets the streams.
     *
     * @param  input  source stream.
     * @param  output destination stream.
     * @see java.io.InputStream
     * @see java.io.OutputStream
     */
    public MinervaCompiler(java.io.InputStream input, java.io.OutputStream output) {
        // These assignments write static fields, so every MinervaCompiler instance shares one
        // source and one destination. Constructing a second instance replaces the streams that the
        // static compile method will use.
        MinervaCompiler.input = input;
        MinervaCompiler.output = output;
    }
  

    /**
     * Translates from a Minerva input string to a Java String.
     * This is needed in order to translate regular expressions
     * of Minerva to Java.
     * Minerva regular expressions are pure strings NOT delimited.
     * For instance: while(((i++) + ".test)) ok = i;" is a pure string
     * containing characters as '"' and '\'.
     * Java strings are delimited by doubly quoted marks and
     * escaping mechanism is used to rapresent '\' and '"'.
     * For instance: the previous string becomes:
     * "while(((i++) + \".test)) ok = i;"
     * Also \s will be escaped so: "\\s+\".test)) ok = i;"
     */
    public static String Minerva2JavaString(String s) {
        // The capacity is only a starting size. The buffer grows if a backslash pair expands to
        // three characters plus the two delimiting quotes.
        StringBuffer sb = new StringBuffer(2*s.length());
        sb.append('\"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            // Both kinds of quote get a backslash. Inside a Java string literal, \' is legal and
            // \" is required.
            case '\"':
            case '\'':
            sb.append('\\').append(c);
            break;
            // A backslash consumes the next character as well. A lone trailing backslash makes
            // charAt throw StringIndexOutOfBoundsException.
            case '\\':
            // Here we must disambiguate between \" --> \\" and
            // \( --> \( or \s--> \\s
            char c1 = s.charAt(++i);
            // Only \s, \d and \. get their backslash doubled. For example, the input a\sb" becomes
            // "a\\sb\"", while \( stays \(.
            if (c1 == 's' || c1 == 'd' || c1 == '.')
                sb.append("\\\\").append(c1); 
            else sb.append('\\').append(c1);
            break;
            default:
            sb.append(c);
        }
    }
    // The closing quote matches the one added before the loop, so the result is always a complete
    // Java literal. An empty input gives "".
    sb.append('\"');

    return sb.toString();
}

/** 
 * Translate from a Java String (same as unicode) to a Minerva one.
 * So replace tab --> \t, etc.     
 */
      
public static String String2MinervaString(String s) {
    // Only carriage return, tab, form feed and newline are rewritten. Backslashes and quotes pass
    // through, so a tab inside "a<tab>b" becomes the four characters a\tb.
    StringBuffer sb = new StringBuffer(s.length()*2);
    char c;
    for (int i = 0; i < s.length(); i++) {
        switch(c = s.charAt(i)) {
        case '\r':
        sb.append("\\r");
        break;
        case '\t':
        sb.append("\\t");
        break;
        case '\f':
        sb.append("\\f");
        break;
        case '\n':
        sb.append("\\n");
        break;
        default:
        sb.append(c);
    }
}
return sb.toString();
}
      
      
/**
 * For each root at ast apply visitor.
 * The Hashtable NTnameSpace should contains at least
 * one root element (or the visitor is a no-op).
 * We are reading a Hashtable so the caller should be aware
 * about the enumerator over the Hashtable needed for this reading.
 *
 * @param visitor is a visitor to be applied.
 * @param NTnameSpace contains the specifications of the document to parse.
 */

static void callVisitorForEachRoot(MinervaParserVisitor 
				   visitor, Hashtable NTnameSpace)
    throws Exception {
    // Hashtable values come in no fixed order, so roots are visited in no defined sequence.
    // isRootNT dereferences each spec's AST, so every spec in the table must have one set.
    Iterator NTspeciItr = NTnameSpace.values().iterator() ;
    while (NTspeciItr.hasNext()) {
	NTspecification spec = (NTspecification) NTspeciItr.next();
	if (spec.isRootNT()) visitor.visit(spec.getAST());
    }
}

  
  
/**
 * Main compile method:
 * reads a Minerva source from the input stream, 
 * translates it and writes the JavaCC intermediate sourcecode
 * to the output stream.
 */
      
public static void compile(java.io.File file) 
  throws Exception {
// Both streams come from the constructor. Calling compile before constructing an instance fails
// here.
if ((input == null) || (output == null))
    throw new IllegalStateException("Must define source & dest files");

System.out.println("Parsing source code. . . ");
      
// The parser is allocated once. Later compiles reset the same static parser state through ReInit
// instead of building a new one.
if (parser == null) parser= new MinervaParser(input); 
else MinervaParser.ReInit(input);
      
// TPpositions is read after Start because the parse fills it.
NTnameSpace = MinervaParser.Start(file); 
TPpositions = MinervaParser.TPpositions();

// Parse/Check the exceptional java code situations.
      Iterator NTspeciItr = NTnameSpace.values().iterator();
      
      // The first syntax error in an exception block propagates as a ParseException and stops the
      // compile before any generation.
      while (NTspeciItr.hasNext()) {
	  NTspecification spec = (NTspecification) NTspeciItr.next();
	  if (spec.hasException()) {
	      System.out.println("Parsing exception java block for " 
				 + spec.getID() + ". . .");
	      parseJavaBlock(spec.getJavaCode());
	  }
      }
      
      // Parse intra-production java code.
      Map javaPositions = MinervaParser.JavaBlockPositions();
      if (!javaPositions.isEmpty()) System.out.println
				      ("Parsing intra-production java blocks. . .");
      Iterator iter = javaPositions.values().iterator();
      while (iter.hasNext()) {
	  Token block = (Token) iter.next();
	  parseJavaBlock(block);
      }
      
      // The checker is built from the fully parsed table and is handed to the code generator at
      // the end.
      DAGChecker dagchecker = new DAGChecker(NTnameSpace);
      
      System.out.println("Resolving points of choice. . . ");
      
      ChoicesResolutor choice = 
	  new ChoicesResolutor(parser);
      // Choices are resolved on the roots before Refiner runs. Refiner rewrites regions and editor
      // expressions, and the generator then sees those rewritten values.
      callVisitorForEachRoot(choice, NTnameSpace);
      
      new Refiner(NTnameSpace, TPpositions).refine();
      
      System.out.println("Generating target code. . . ");
      new MinervaCodeGenerator(
			       output, parser, dagchecker, choice).generate();
}
      
/**
 * Compiles the specification argv[0] into argv[1], by default argv[0] with ".java" in place of
 * its extension. A failed compilation prints its message and exits with status 1.
 */
public static void main(String[] argv) {
    if (argv.length == 0) {
	System.out.println("Usage: java -jar minerva.jar SPECIFICATION [OUTPUT.java]");
	return;
    }
    File source = new File(argv[0]);
    String dest = argv.length > 1 ? argv[1] : argv[0].replaceFirst("(\\.[^./]*)?$", ".java");
    java.io.ByteArrayOutputStream code = new java.io.ByteArrayOutputStream();
    try (InputStream in = new java.io.FileInputStream(source)) {
	new MinervaCompiler(in, code);
	compile(source);
	java.nio.file.Files.write(new File(dest).toPath(), code.toByteArray());
    }
    catch (Exception | TokenMgrError e) {
	System.err.println(e.getMessage());
	System.exit(1);
    }
}

/**
 * Facade method for version informations.
 * 
 * @return a string with the main version.
 */
public static String getVersion() { 
    return "Minerva Package "
	+"Version 1.00.00 (updated 14/05/1999)";
}
      
/**
 * Parses a (suspected) java code block for syntax errors.
 * Semantics of block is not preserved.
 * The proper Java Parser class is used.
 *
 * @param block is the block of java code to parse.
 * @exception minerva.javaparser.ParseException if there is a syntax error in block.
 */
private static void parseJavaBlock(Token block) 
    throws minerva.javaparser.ParseException {
    String javacode = block.image;

    // The Java stream, token manager and parser are created on the first call and reinitialised
    // afterwards. Passing the block's begin line and column makes error positions point into the
    // Minerva source.
    if (javaParser == null) {
	// Allocates a new java stream needed
	// to pass tokens to the Java parser.
	stream = new minerva.javaparser.ASCII_UCodeESC_CharStream
	    (new StringReader(javacode), block.beginLine, block.beginColumn);
	// Allocates a new java token manager.
	tokenManager = new JavaParserTokenManager(stream);
	// Allocates a new java parser.
	javaParser = new JavaParser(tokenManager);
    }
    else {
	// Re-inits the java stream needed
	// to pass tokens to the Java parser.
	stream.ReInit(new StringReader(javacode), block.beginLine,
		      block.beginColumn);
	// Re-inits the java token manager.
	JavaParserTokenManager.ReInit(stream);
	// Re-inits the java parser.
	javaParser.ReInit(tokenManager);
    }
	
    // The block is only checked for syntax. Nothing is kept from the parse, and a syntax error
    // propagates to the caller.
    JavaParser.Block();
}

/**
 * Forces the TerminalProductions ancestor to have the given one
 * in their GIs.
 */

private static void setTProotAncestor() {
    // Each TP is added to its own ancestor NT and then, through parents, to every NT above it.
    if (MinervaParser.isAraneusDocument()) {      
	Iterator itr = TPpositions.keySet().iterator(); 
	ASTEditorExp position;
	TPspecification TPspeci;
	ListIterator ancestorsItr;
	List currentList = new LinkedList();
	while (itr.hasNext()) {
	    // Take the current element of iterator
	    position = (ASTEditorExp) itr.next();
	    // Retrieve the corresponding spec
	    TPspeci = (TPspecification) TPpositions.get(position);
	    // Insert in a list the right ancestor
	    currentList.add(position.getAncestor());
	    // ListIterator.add inserts before the cursor, so parents added in a pass are not seen by
	    // that iterator. This outer loop starts another pass over them and ends once a pass adds
	    // nothing.
	    while (currentList.size() > 0) {
		// Take the current element of iterator
		ancestorsItr = currentList.listIterator();
		while (ancestorsItr.hasNext()) {
		    ASTExpression nodeexp = (ASTExpression) ancestorsItr.next();
		    // Retrieve the corresponding spec
		    NTspecification NTspeci = (NTspecification) 
			NTnameSpace.get(nodeexp.getId());
		    // Add the corresponding TP spec
		    NTspeci.addTPused(TPspeci);
		    // Remove this element from the list.
		    ancestorsItr.remove();
		    // Add parents of this nonterminal to list.
		    for (int i = 0; i < nodeexp.jjtGetNumParents(); i++) {
			// Every parent of an ancestor expression must be an ASTNT, or this cast fails.
			ASTNT nt = (ASTNT) nodeexp.jjtGetParent(i);
			ancestorsItr.add(nt.getAncestor());
		    }
		}
	    }
	}
    }
}
}

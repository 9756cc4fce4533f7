/*
 * Walks the parsed grammar held in MinervaParser's static tables and prints the Java source of a
 * wrapper class to a stream, one println at a time. generate() first builds the MethodCoder that
 * writes expression bodies, then generateClass() emits, in a fixed order, the package and imports,
 * the class header, constructors, helper methods, static fields, ReInit, one Parse method per
 * nonterminal, an optional id method, one method per nonterminal found by visiting every root
 * expression, and finally main. Two output modes are chosen throughout by
 * MinervaParser.isAraneusDocument(): table mode writes into TableDocument fields, and the other
 * mode writes into one EditorDocument result. The Marked and Evaluated fields are shared state for
 * the visit and are reset by methods() before it starts.
 */
package minerva;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Generates wrapper code from the editor specification.
 **/

class MinervaCodeGenerator implements MinervaParserVisitor {

  /********************
   *  Inner state
   ********************/

  protected PrintStream out;
  /*** the printstream where the code shall be written ***/

  protected MinervaParser parser;
  /*** the Minerva in question ***/

  protected MethodCoder methodCoder;
  /*** the MethodCoder used to generate expression code ***/

  protected ChoicesResolutor resolver;
  /*** just a reference for the local variables ***/

  protected DAGChecker Checker;
  /*** just a reference ***/

  protected Hashtable NameSpace;
  /*** just a reference ***/

  protected Hashtable TPpositions;
  /*** just a reference ***/

  protected Hashtable failPositions;
  /*** just a reference ***/

  protected String ClassName;
  /*** the name of the class to be created from the Minerva code ***/

  protected Set Marked;
  /*** an internal attribute to keep track of the AST visit ***/

  protected Hashtable Evaluated;
  /*** an internal attribute to keep track of the AST visit ***/

  /****************
   *  Constructor
   ****************/

  MinervaCodeGenerator(OutputStream o, MinervaParser p, 
                          DAGChecker d, ChoicesResolutor r) {
    // All emitting goes through this PrintStream, so the generated source appears in exactly the
    // order the private emit methods are called.
    out = new PrintStream(o);

    Checker = d;
    parser = p;
    resolver = r;

    // These tables and the class name come from static MinervaParser state, not from p, so parsing
    // must have finished before this constructor runs. ClassName then names the generated
    // constructors, the field types and the Doc parameters.
    NameSpace        = MinervaParser.nameSpace();
    TPpositions      = MinervaParser.TPpositions();
    failPositions    = MinervaParser.failPositions();
    ClassName        = MinervaParser.pageName();
  }

  /**
   * Only called in table mode. It prints a banner and then the id method.
   */
  private void AraneusMethods() throws Exception {
    out.println("  /* *************************\n"+
                "   *                         *\n"+
                "   *    Araneus  Methods     *\n"+
                "   *                         *\n"+
                "   ************************* */");

    idMethod();
  }

  private void ParseMethods() {
    // Emits one static ParseX method per nonterminal and skips the names that isTP accepts. For
    // example, id "$Row" yields "ParseRow(ClassName Doc)". The Hashtable enumeration order sets
    // the order of the methods.
    Enumeration en = NameSpace.elements();
    while (en.hasMoreElements()) {
      NTspecification nt = (NTspecification)en.nextElement();
      String id = nt.getID();
  
      if (isTP(id))
        continue;

      ASTExpression ast = nt.getAST();

      out.print("  static private void Parse"+chop$(id)+"("+
                ClassName+" Doc) ");
      out.print("throws MinervaParseException");
      if (MinervaParser.isAraneusDocument())
        out.print(", "+"SQLException");
      out.println();
      out.println();

      // For a nonterminal with an exception, the output positions are saved in locals before the
      // try. If MinervaParseException is caught, rows added since then are deleted or the result
      // is cut back, and the exception is rethrown, so a failed attempt leaves no partial output.
      // The "  " prefix indents parseCall's lines inside the try.
      if (nt.hasException()) {      
        out.println("  {");

        // putIntType is true because these locals are declared here, inside the generated Parse
        // method. The same flag on restoreResultsPositions declares toDelete in the catch.
        storeResultsPositions(out,nt,"    ",true,MinervaParser.isAraneusDocument());

        out.print("    try");
        parseCall(id,ast,"  ");
        out.println("    catch (MinervaParseException excp) {");

        restoreResultsPositions(out,nt,"      ",true,MinervaParser.isAraneusDocument());        

        out.println("      throw excp;\n"+
                    "    }");          
        out.println("  }");          

      }
      else parseCall(id,ast,"");

      out.println();
    }
  }

  /**
   * Resets each static field that variables() declares to a fresh object: nonterminal fields, then
   * the tables or the result and its writer. The generated main calls ReInit before invoking the
   * root method on each source named on the command line.
   */
  private void ReInitMethod() {    
    out.println("  static public void ReInit() {");
    Enumeration en = NameSpace.keys();
    while (en.hasMoreElements()) {
      String id = (String)en.nextElement();

      if (isTP(id))
        continue;

      out.print("    "+id+" = ");
      out.println("new "+ClassName+"();");
    }
    out.println();
    
    if (MinervaParser.isAraneusDocument()) {
      Iterator iter = TPpositions.values().iterator();
      while (iter.hasNext()) {
        TPspecification tp = (TPspecification)iter.next();
        out.println("    table"+tp.getIntegerID()+
                    " = new TableDocument();");
      }
    }
    else {
      out.println("    result = new EditorDocument();");
      out.println("    out = new PrintWriter(new MinervaWriter(result));");
    }

    out.println("  }"); // end of method
    out.println(); 
  }

  /**
   * Only table mode gets the URL constructor, which passes the URL to the superclass.
   */
  private void araneusConstructors() {
    out.println("  public "+ClassName+"(URL u) throws IOException {");
    out.println("    super(u);");
    out.println("  }");
    out.println();
  }
    
  /**
   * Drops the first character, e.g. "$Row" becomes "Row". An empty id makes substring throw.
   */
  public static String chop$(String id) {
    return id.substring(1);
  }

  /**
   * The emitted consume turns a failed match into a MinervaParseException carrying the pattern,
   * and returns true otherwise.
   */
  private void consumeMethod() {
    out.println("  private boolean consume(String pattern) throws MinervaParseException {");
    out.println("    if (!match(pattern))");
    out.println("      throw new MinervaParseException(this,pattern);");
    out.println("    return true;");
    out.println("  }");
    out.println();
  }

  /***********************
   *  primary services
   ***********************/ 

  void generate()  throws Exception {
    // The MethodCoder shares this stream and uses a four-space indent. It must exist before
    // generateClass, because ParseMethods and visit(ASTExpression) call it.
    methodCoder = new MethodCoder(parser,resolver,out,"    ");
    generateClass();
  }

  private void generateClass() throws Exception {
   
    // The package line uses the scheme name and appears only in table mode. Otherwise the class
    // goes in the default package.
    if (MinervaParser.isAraneusDocument())
      out.println("package "+MinervaParser.schemeName()+";\n");

    out.println("import java.lang.*;");
    out.println("import java.util.*;");
    out.println("import java.io.*;");
    out.println("import java.net.*;");
    out.println("import java.lang.reflect.*;");

    if (MinervaParser.isAraneusDocument()) {
      out.println("import ulisse.MinervaWrapper;");
      out.println("import ulisse.UlisseWrapper;");
      out.println("import java.sql.SQLException;");
    }

    out.println("import minerva.MinervaParseException;");
    out.println("import minerva.io.MinervaWriter;");

    out.println("import editor.*;");

    out.println("\n");

    // The superclass depends on the mode: table mode extends HTMLDocument and implements both
    // wrapper interfaces, and the other mode extends EditorDocument.
    out.print("public class "+MinervaParser.pageName()+" extends ");
    out.print(MinervaParser.isAraneusDocument()?"HTMLDocument implements UlisseWrapper, MinervaWrapper":
                                    "EditorDocument");
    out.println(" {");
    out.println();
    // begin class body

    out.println("  /* *************************\n"+
                "   *                         *\n"+
                "   *      Constructors       *\n"+
                "   *                         *\n"+
                "   ************************* */ ");
    out.println();

    out.println("  public "+ClassName+"() {");
    out.println("    super();");
    out.println("  }");
    out.println();

    out.println("  public "+ClassName+"(Reader in) throws IOException {");
    out.println("    super(in);");
    out.println("  }");
    out.println();

    // The emission order below sets the layout of the generated class. ParseMethods and methods()
    // both rely on the fields that variables() declared.
    if (MinervaParser.isAraneusDocument()) {
      araneusConstructors();
      openMethod();
    }
    // The makeList override, which wraps the reader in BlanksRemover, is emitted only when the
    // open option equals OPTION_REMOVE_BLANKS.
    if (MinervaParser.getOpenOption() == MinervaParser.OPTION_REMOVE_BLANKS)
      makeListMethod();

    consumeMethod();
    variables();
    ReInitMethod();
    ParseMethods();

    if (MinervaParser.isAraneusDocument())
      AraneusMethods();

    methods();
    mainMethod();

    out.println("}    /*** end of class "+MinervaParser.pageName()+" ***/");
  }

  /**
   * Builds a per-leaf field name from the ancestor's id and the leaf number. For example, ancestor
   * id "X" and leaf number 3 give "boolX3".
   */
  protected static String getUniqueBoolIdentifier(ASTEditorExp l) {
    return "bool"+l.getAncestor().getId()+l.getUniqueLeafNumber();
  }

  /**
   * Names the instance field that holds where an externally evaluated expression started.
   * variables() declares it, parseCall sets it, and visit(ASTExpression) reads it back for
   * setStartPoint.
   */
  protected static String getUniqueIntIdentifier(ASTExpression exp) {
    return "startPosition"+exp.getId();
  }

  /**
   * For a nonterminal reference, the leaf number is appended so that two references in one
   * expression get distinct names.
   */
  protected static String getUniqueIntIdentifier(ASTNT ntr) {
    return "OldStartPosition"+ntr.getId()+ntr.getUniqueLeafNumber();
  }

  /**
   * With no ID specification, the emitted id accepts every URL.
   */
  private void idMethod() {
    out.print("  public boolean id(URL url)");

    if (MinervaParser.IDspecification()==null) {
      out.println(" {");
      out.println("    return true;");
      out.println("  }");

    } else {
      Enumeration en = MinervaParser.IDspecification().elements();
      Token t = (Token)en.nextElement();

      // Only the first token is checked for a Java block.
      if (t.kind==MinervaParserConstants.JAVABLOCK) {
        out.println(t.image);
        // a Java block is printed as it is; the remaining tokens are not looked at
      }
      else {
        // The emitted method resets first and then ANDs one match per token in order. Tokens A and
        // B give return (match("A") && match("B")).
        out.println(" {\n"+
                    "    reset();");

        out.print  ("    return (");
        out.print(   "match(\""+t.image+"\")");
        while (en.hasMoreElements()) {
          t = (Token)en.nextElement();
          out.print( " && match(\""+t.image+"\")");
        }
        out.println(");\n"+
                    "  }");
      }
    }

    out.println();
  }

  /**
   * Emits a call such as "Row(Doc);" to the method that visit(ASTExpression) generates for "$Row".
   */
  private void invoke(String meth) {
    out.print(""+chop$(meth)+"(Doc);");
  }

  /**
   * Accepts exactly four characters: "$TP" followed by a digit from 0 to 5. So "$TP6" and "$TP10"
   * are treated as ordinary nonterminals.
   */
  private  static boolean isTP(String id) {
    if (id.startsWith("$TP") && id.length()==4) {
      char c = id.charAt(3);
      if (c>='0' && c<='5')
        return true;
    }
    return false;    
  }

  /**
   * The emitted main looks up the root method by name with reflection, with a single parameter of
   * the generated class. It reuses one instance for every source.
   */
  private void mainMethod() {
    out.println("  static public void main(String[] argv) throws Exception {");
    
    // make usage message
    out.println("    if (argv.length==0 || argv[0].startsWith(\"-\")) {");
    // In table mode the class is looked up by its package-qualified name, which matches the
    // package line emitted in generateClass.
    String prefix = MinervaParser.isAraneusDocument()?MinervaParser.schemeName()+".":"";
    String label = prefix+ClassName;
    out.println("      System.out.println(\"Usage: java "+label+" NT [SOURCE]...\");");
    out.println("      System.out.println(\"Wrap SOURCE(s) of textual documents, or standard input\");");
    out.println("      System.out.println(\"where NT is a (root) production to call\");");
    out.println("      System.out.println(\"      SOURCE is the source of document to be wrapped\");");
    out.println("      System.out.println(\"Each SOURCE  may be specified as a local file or by means of an URL\");");
    out.println("      System.out.println();");
    out.println("      System.out.println(\"Wrapper generated by Minerva Wrapper Generator of Araneus Project.\");");
    out.println("      System.out.println(\"(more info about Araneus Project at http://www.dia.uniroma3.it/Araneus)\");");
    out.println("      return;");
    out.println("    }");
    out.println("    Document result;");
    out.println("    Class thisClass = Class.forName(\""+label+"\");");
    out.println("    Class[] pars = new Class[1];");
    out.println("    pars[0] = thisClass;");
    out.println("    Method method = thisClass.getMethod(argv[0],pars);");    
    out.println("    "+ClassName+"[] args = new "+ClassName+"[1];");
    out.println("    "+ClassName+" doc = new "+ClassName+"();");
    out.println("    args[0] = doc;");

    // iterate to wrap documents
    out.println("    for(int i=1; i<argv.length; i++) {");
    out.println("      try {");
    out.println("        try {");

    if (MinervaParser.isAraneusDocument()) {
      // Each argument is first opened as a URL. A MalformedURLException falls back to opening it
      // as a local file, and any other failure skips that source.
      out.println("          doc.open(new URL(argv[i]));");
    }
    else {
      out.println("          doc.open(new InputStreamReader(new URL(argv[i]).openStream()));");
    }

    out.println("        }");
    out.println("        catch (MalformedURLException mue) {");
    out.println("          doc.open(new FileReader(argv[i]));");
    out.println("        }");
    out.println("      }");
    out.println("      catch (Exception e) {");
    out.println("        System.out.println(\"Exception opening \"+argv[i]+\". \"+e.getMessage());");
    out.println("        System.out.println(\"Skipping this source\");");
    out.println("        continue;");
    out.println("      }");
    out.println("      try {");
    // ReInit runs before each source so the static output fields start empty. invoke(null, ...)
    // works because the generated root methods are static.
    out.println("        ReInit(); ");
    out.println("        System.out.println(argv[i]+\":\");");
    out.println("        result = (Document)method.invoke(null,args);");
    out.println("        System.out.println(result);");
    out.println("      }");
    out.println("      catch (Exception e) {");
    out.println("        e.printStackTrace();");
    out.println("      }");
    out.println("    }");

    // read from standard input
    out.println("    if (argv.length==1) {");    
    // Standard input is read only when the production name is the sole argument. The loop above
    // then did nothing, so no ReInit is emitted here.
    out.println("      Reader reader = new InputStreamReader(System.in);");
    out.println("      doc.open(reader);");
    out.println("      try {");
    out.println("        result = (Document)method.invoke(null,args);");
    out.println("        System.out.println(result);");
    out.println("      }");
    out.println("      catch (Exception e) {");
    out.println("        e.printStackTrace();");
    out.println("      }");
    out.println("    }");
      
    out.println("  }");
  }

  private void makeListMethod() {
    out.println("  protected void makeList(Reader in) throws IOException {");
    // Blanks are filtered out of the reader before the superclass builds its list.
    out.println("    super.makeList(new minerva.io.BlanksRemover(in));");
    out.println("  }");
    out.println();
  }

  private void methods() throws Exception {
    // Both sets are recreated before each visit, so marks from an earlier call cannot suppress
    // methods. callVisitorForEachRoot then drives the visit methods below.
    Evaluated = new Hashtable();
    Marked = new HashSet();
    MinervaCompiler.callVisitorForEachRoot(this,NameSpace);
  }

  private void openMethod() {
    out.println("  public void open(URL url) throws IOException {");
    // $URL is the static field that variables() declares in table mode. It is set before the
    // superclass opens the URL.
    out.println("    $URL = url;");
    out.println("    super.open(url);");
    out.println("  }");
    out.println();
  }

  private void parseCall(String id,ASTExpression ast, String prefix) {

    // A plain expression yields a one-line block that calls the generated method.
    if (!ast.isExternallyEvaluated()) {
      out.print(prefix+"  { ");
      invoke(id);
      out.println(" }");
    }
    else {
      out.println("  {");

      // Otherwise the current Doc position is stored in the expression's start field and copied
      // into the field of every position expression. This must happen before the condition code
      // that MethodCoder writes next.
      out.println(prefix+"    Doc."+getUniqueIntIdentifier(ast)+
                  " = Doc.getPosition();");      

      ASTExpression[] AstArray = ast.getPositions();
      // A null positions array means no copies are emitted.
      int N = AstArray!=null ? AstArray.length : 0;

      for (int i=0; i<N; i++)
        out.println(prefix+"    Doc."+getUniqueIntIdentifier(AstArray[i])+
                    " = Doc."+getUniqueIntIdentifier(ast)+";");

      // The emitted if has an empty body, so the condition code only runs and the method call on
      // the next line happens whatever its result.
      out.print(prefix+"    if (");
      methodCoder.conditionsWithInitialization(ast);
      out.println(");");

      out.print(prefix+"    ");
      invoke(id);
      out.println("\n"+prefix+"  }");    
    }  
  }

  static void restoreResultsPositions(
                    PrintStream out, NTspecification nt,
                    String prefix,
                    boolean putIntType, boolean isAraneus) {

    // For each table used, the generated code counts the rows added since the stored start, moves
    // to the start row, and deletes that many rows. For example, a start of 3 and a current row of
    // 7 give toDelete 4, so four rows are deleted.
    if (isAraneus) {
      Iterator iterTP = nt.getTPused().iterator();
      while (iterTP.hasNext()) {
        TPspecification tp = (TPspecification)iterTP.next();
        int i = tp.getIntegerID();

        out.print(prefix);
        if (putIntType)
          out.print("int ");
        out.print("toDelete"+i+" = table"+i+".getRow()-");
        out.println("tableStartPoint"+i+";");

        // The guard keeps the do-while from deleting a row when nothing was added.
        out.println(prefix+"if (toDelete"+i+">0) {");
        out.println(prefix+"  table"+i+".absolute(tableStartPoint"+i+");");
        out.println(prefix+"  do {");
        out.println(prefix+"    table"+i+".deleteRow();");
        out.println(prefix+"    table"+i+".next();");
        out.println(prefix+"  } while (--toDelete"+i+">0);");
        out.println(prefix+"}");
      }
    }
    else {
      // In the non-table mode the result is rewound to the saved position and cut there. This
      // relies on resultStartPoint from storeResultsPositions.
      out.println(prefix+"result.setStartPoint(resultStartPoint);");
      out.println(prefix+"result.cut();");
    }
  }

  static void storeResultsPositions(
                    PrintStream out, NTspecification nt,
                    String prefix, 
                    boolean putIntType, boolean isAraneus) {
    // Writes the variables that restoreResultsPositions reads. The prefix and putIntType must
    // agree so that the names are declared exactly once in the generated method.
    if (isAraneus) {
      Iterator iterTP = nt.getTPused().iterator();
      while (iterTP.hasNext()) {
        TPspecification tp = (TPspecification)iterTP.next();
        int i = tp.getIntegerID();

        out.print(prefix);
        if (putIntType)
          out.print("int ");
        out.println("tableStartPoint"+i+" = table"+i+".getRow();");        
      }      
    }
    else {
      out.print(prefix);
      if (putIntType)
        out.print("int ");
      out.println("resultStartPoint = result.getPosition();");
    }
  }

  private void variables() {
    // Static fields are declared for every name except the ones isTP accepts, mirroring what
    // ReInit resets.
    Enumeration e = NameSpace.keys();
    while(e.hasMoreElements()) {
      String nt = (String)e.nextElement();

      if (isTP(nt))
        continue;

      out.print("  static private "+ClassName+" "+nt+" = ");
      out.println("new "+ClassName+"();");
    }
    out.println();

    if (MinervaParser.isAraneusDocument()) {
      Iterator iter = TPpositions.values().iterator();
      while (iter.hasNext()) {
        TPspecification tp = (TPspecification)iter.next();
        out.println("  static private TableDocument table"+tp.getIntegerID()+
                    " = new TableDocument();");
      }
      // This is print, not println. The println below ends the line.
      out.print("  static protected URL $URL = null;");
    }
    else {
      out.println("  static private Document result = new EditorDocument();");
      out.println("  static private PrintWriter out = new PrintWriter(new MinervaWriter(result));");
    }
    out.println();

    // Each non-local condition leaf gets its own instance boolean, named as in
    // getUniqueBoolIdentifier.
    Set nonLocalsSet = resolver.getNonLocalConditions();
    Iterator iter = nonLocalsSet.iterator();
    while (iter.hasNext()) {
      ASTEditorExp leaf = (ASTEditorExp)iter.next();
      out.println("  private boolean "+getUniqueBoolIdentifier(leaf)+";");
    }

    // Every externally evaluated expression gets an int start field. These are the fields that
    // parseCall writes.
    Collection rootCollection = NameSpace.values();
    iter = rootCollection.iterator();
    while (iter.hasNext()) {
      NTspecification nt = (NTspecification)iter.next();
      ASTExpression ast = nt.getAST();

      if (!ast.isExternallyEvaluated())
        continue;

      out.println("  private int "+getUniqueIntIdentifier(ast)+";");
    }

    out.println();

    // The three values from the parser are pasted into the source as they stand, so they must
    // already be valid Java expressions.
    out.println("  static public String StartTuple = "+MinervaParser.getStartTuple()+";");
    out.println("  static public String Sep        = "+MinervaParser.getSep()+";");
    out.println("  static public String EndTuple   = "+MinervaParser.getEndTuple()+";");

    out.println();
  }

  /**********************
   *  visiting methods
   **********************/

  public void visit(ASTAnd n) throws Exception {
    // A conjunction emits nothing itself and only visits its children.
    n.childrenAccept(this);
  }

  /**
   * Leaves generate no method.
   */
  public void visit(ASTEditorExp n) {
  }

  public void visit(ASTExpression n) throws Exception {
    // Marked stops a nonterminal that is reached from several places from being emitted twice.
    if (Marked.contains(n))
      return;

    String nt = n.getId();
    NTspecification nts = (NTspecification)NameSpace.get(nt);
    boolean isRoot = nts.isRootNT();

    out.print("  static ");
    // A root method is public and returns TableDocument or Document. Any other method is private
    // void. The name comes from chop$.
    out.print((isRoot?"public "+(MinervaParser.isAraneusDocument()?"TableDocument ":"Document ")
    : "private void ")+chop$(nt));

    out.print("("+ClassName+" Doc) ");
    out.print("throws MinervaParseException");
    if (MinervaParser.isAraneusDocument())
      out.print(", "+"SQLException");
    out.println();

    out.println("  {");

    if (!isTP(nt)) {
      // A root in table mode first emits the head statements of every table it uses.
      if (MinervaParser.isAraneusDocument() && isRoot) {
        Iterator iterTP = nts.getTPused().iterator();
        while (iterTP.hasNext()) {
          TPspecification tp = (TPspecification)iterTP.next();
          Iterator iterHS = tp.getHeadStats().iterator();
          while (iterHS.hasNext())
            out.println("    "+iterHS.next());
        }        
      }

      if (MinervaParser.isAraneusDocument()) {
        Set tookPositions = new HashSet();

        // Locals for saving and restoring tables are declared once per table, gathered through a
        // set, for each table used by any sub-nonterminal that has an exception.
        Iterator iterNT = nts.getNTused().iterator();
        while (iterNT.hasNext()) {
          NTspecification ntu = (NTspecification)iterNT.next();
          if (ntu.hasException()) {
            Iterator iterTP = ntu.getTPused().iterator();
            while (iterTP.hasNext()) {
              TPspecification tp = (TPspecification)iterTP.next();
              tookPositions.add(tp);
            }
          }
        }

        Iterator iterTP = tookPositions.iterator();
        while (iterTP.hasNext()) {
          TPspecification tp = (TPspecification)iterTP.next();
          int i = tp.getIntegerID();
          out.println("    int tableStartPoint"+i+";");
          out.println("    int toDelete"+i+";");
        }
      }
      else {
        // In the other mode a single resultStartPoint local is enough, and it is declared if any
        // used nonterminal has an exception.
        boolean newPositionRequired = false;
        Iterator iterNT = nts.getNTused().iterator();
        while (iterNT.hasNext()) {
          NTspecification ntu = (NTspecification)iterNT.next();
          if (ntu.hasException()) {
            newPositionRequired = true;
            break;
          }
        }
        if (newPositionRequired)
          out.println("    int resultStartPoint;");
      }

      boolean isExternallyEvaluated = n.isExternallyEvaluated();
      // An externally evaluated expression already has its start in a field set by parseCall, so
      // only the other case records StartPos here.
      if (!isExternallyEvaluated)
        out.println("    int StartPos = Doc.getPosition();");

      methodCoder.code(nts.getAST(),"Doc",Evaluated);

      if (isExternallyEvaluated)
        out.println("    Doc.setStartPoint(Doc."+
                    getUniqueIntIdentifier(n)+");");
      else
        out.println("    Doc.setStartPoint(StartPos);");

      // The matched span from the start point is copied and pasted into this nonterminal's static
      // field. In append mode the separator goes in first, unless the field is still empty;
      // otherwise the field is cleared.
      out.println("    Doc.copy();");

      if (nts.isAppend()) {        
        out.println("    if (!"+nt+".isEmpty())");
        out.println("      "+nt+".put("+nts.getSeparator()+");");
      }
      else out.println("    "+nt+".clear();");

      out.println("    "+nt+".paste();");

      if (isRoot) {
        if (MinervaParser.isAraneusDocument()) {
          Set TPset = nts.getTPused();
          // The root can return a table only when it uses exactly one. Any other count prints a
          // warning and emits return null.
          if (TPset.size()==1) {
            TPspecification tp = (TPspecification)TPset.iterator().next();
            out.println("    return table"+tp.getIntegerID()+";");
          }
          else {
            System.out.println("Warning (araneus wrapper): I dont't know which table return for "+nt+"'s  method; I will return null;");
            out.println("    return null;");
          }
        }
        else
          out.println("    return result;");
      }
    }
    else {
      // A name accepted by isTP gets only the MethodCoder body. If it is marked as a root, the
      // generator prints an error and exits.
      if (isRoot) {
        System.err.println("Special non-terminal "+nt+" cannot be root");
        System.exit(-1);
      }
      methodCoder.code(nts.getAST(),"Doc",Evaluated);
    }

    out.println("  }");
    out.println();

    // Visiting the first child after the method is written reaches the nested nonterminals, so
    // their methods follow this one. n is marked only afterwards.
    n.jjtGetChild(0).jjtAccept(this);

    Marked.add(n);
  }

  public void visit(ASTHook n) throws Exception {
    n.jjtGetChild(0).jjtAccept(this);
  }

  /**
   * A reference continues the visit into the referenced nonterminal's expression, so its method is
   * emitted too.
   */
  public void visit(ASTNT n) throws Exception {
    ((NTspecification)NameSpace.get(n.getId())).getAST().jjtAccept(this);
  }

  public void visit(ASTOr n) throws Exception {
    n.childrenAccept(this);
  }

  public void visit(ASTPlus n) throws Exception {
    n.jjtGetChild(0).jjtAccept(this);
  }

  public void visit(ASTStar n) throws Exception {
    n.jjtGetChild(0).jjtAccept(this);
  }

  /**
   * Reached only for node types that have no visit overload above. It prints a message and emits
   * nothing.
   */
  public void visit(SimpleNode n) throws Exception {
    System.err.print("MinervaCodeGenerator: something wrong has happened: ");
    System.err.println("this method should never be called");
  }
}

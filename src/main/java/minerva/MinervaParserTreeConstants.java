/*
 * Maps each AST node kind id to its name: jjtNodeName is indexed by these JJT constants, so both
 * must keep the same order.
 */
package minerva;

public interface MinervaParserTreeConstants
{
  public int JJTVOID = 0;
  public int JJTEXPRESSION = 1;
  public int JJTOR = 2;
  public int JJTAND = 3;
  public int JJTSTAR = 4;
  public int JJTPLUS = 5;
  public int JJTHOOK = 6;
  public int JJTNT = 7;
  public int JJTEDITOREXP = 8;


  public String[] jjtNodeName = {
    "void",
    "Expression",
    "Or",
    "And",
    "Star",
    "Plus",
    "Hook",
    "NT",
    "EditorExp",
  };
}

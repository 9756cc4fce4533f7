/*
 * A checked exception carrying an optional message for parse failures.
 */
package minerva;

public class ParseError extends Exception {
  
  public ParseError(){
    super();
  }
  
  public ParseError(String s){
    super(s);
  }
}

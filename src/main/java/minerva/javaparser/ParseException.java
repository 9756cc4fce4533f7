package minerva.javaparser;

/**
 * A syntax error in a Java block of a specification.
 */
public class ParseException extends Exception {
  public ParseException(String message) {
    super(message);
  }
}

package editor.pp;

/**
 * A malformed pattern. Unchecked, since Document.search and match declare no exception.
 */
public class ParseException extends RuntimeException {

  public ParseException() {
    super();
  }

  public ParseException(String message) {
    super(message);
  }

  /** Names the token met, its column in the pattern and the tokens that could stand there. */
  public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
    super(message(currentToken.next, expectedTokenSequences, tokenImage));
  }

  private static String message(Token met, int[][] expected, String[] tokenImage) {
    StringBuffer sb = new StringBuffer("Malformed pattern: met ");
    sb.append(met.kind == 0 ? tokenImage[0] : "\"" + met.image + "\"");
    sb.append(" at column ").append(met.beginColumn).append(", expecting one of:");
    for (int i = 0; i < expected.length; i++) {
      for (int j = 0; j < expected[i].length; j++) {
        sb.append(' ').append(tokenImage[expected[i][j]]);
      }
    }
    return sb.toString();
  }
}

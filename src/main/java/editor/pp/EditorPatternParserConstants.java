package editor.pp;

/** interface for the pattern language used to express constraint
		over text region and copy content*/

public interface EditorPatternParserConstants {

  int EOF = 0;
  int STAR = 4;
  int SPECIAL_CHAR = 5;
  int CHAR = 6;
  int START_CHAR_CLASS = 7;
  int CHAR_CLASS = 8;
  int EVERY_CHAR = 9;
  int CHAR_RANGE = 10;

  /**
   * A separate numbering from the token kinds, so equal values carry no link.
   */
  int DEFAULT = 0;
  int IN_CHAR_CLASS = 1;

  /**
   * Indexed by kind: entry 4 is STAR. Kinds 1-3 have images but no constant.
   */
  String[] tokenImage = {
    "<EOF>",
    "\"(?\"",
    "\"|\"",
    "\")\"",
    "\"*\"",
    "<SPECIAL_CHAR>",
    "<CHAR>",
    "<START_CHAR_CLASS>",
    "\"]\"",
    "<EVERY_CHAR>",
    "<CHAR_RANGE>",
  };

}

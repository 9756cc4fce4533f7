package minerva;

/**
 * MinervaParserConstants interface.
 */

public interface MinervaParserConstants {

/** End of File. */
  int EOF = 0;
/** RegularExpression Id. */
  int WHITE_SPACE = 3;
/** RegularExpression Id. */
  int SL_COMMENT = 4;
/** RegularExpression Id. */
  int STRING_LITERAL = 5;
/** RegularExpression Id. */
  int OPTIONS = 6;
/** RegularExpression Id. */
  int PAGE = 7;
/** RegularExpression Id. */
  int OF = 8;
/** RegularExpression Id. */
  int END = 9;
/** RegularExpression Id. */
  int EXCEPTION = 10;
/** RegularExpression Id. */
  int APPEND = 11;
/** RegularExpression Id. */
  int TPIDENTIFIER = 12;
/** RegularExpression Id. */
  int START_OPTIONS = 13;
/** RegularExpression Id. */
  int REMOVE_BLANKS = 14;
/** RegularExpression Id. */
  int TABULATOR = 15;
/** RegularExpression Id. */
  int END_OPTIONS = 16;
/** RegularExpression Id. */
  int LPAREN = 17;
/** RegularExpression Id. */
  int RPAREN = 18;
/** RegularExpression Id. */
  int STAR = 19;
/** RegularExpression Id. */
  int PLUS = 20;
/** RegularExpression Id. */
  int OR = 21;
/** RegularExpression Id. */
  int HOOK = 22;
/** RegularExpression Id. */
  int EQUAL = 23;
/** RegularExpression Id. */
  int CONCATENATE = 24;
/** RegularExpression Id. */
  int STARTABLE = 25;
/** RegularExpression Id. */
  int ENDTABLE = 26;
/** RegularExpression Id. */
  int COMMA = 27;
/** RegularExpression Id. */
  int NAME = 28;
/** RegularExpression Id. */
  int NUM = 29;
/** RegularExpression Id. */
  int CHAR = 30;
/** RegularExpression Id. */
  int TEXT = 31;
/** RegularExpression Id. */
  int IDIDENTIFIER = 32;
/** RegularExpression Id. */
  int FAIL = 33;
/** RegularExpression Id. */
  int NTIDENTIFIER = 34;
/** RegularExpression Id. */
  int ID = 35;
/** RegularExpression Id. */
  int LETTER = 36;
/** RegularExpression Id. */
  int DIGIT = 37;
/** RegularExpression Id. */
  int TOGLOBAL = 38;
/** RegularExpression Id. */
  int IDENTIFIER = 39;
/** RegularExpression Id. */
  int OPENBRACE = 40;
/** RegularExpression Id. */
  int SL_COMMENT_INA_JAVA_CODE = 43;
/** RegularExpression Id. */
  int STRING_LITERAL_IN_JAVA_CODE = 45;
/** RegularExpression Id. */
  int CHAROFJAVACODE = 46;
/** RegularExpression Id. */
  int JAVABLOCK = 49;
/** RegularExpression Id. */
  int SPECIAL_CHAR = 50;
/** RegularExpression Id. */
  int EDITOR_CHAR = 51;
/** RegularExpression Id. */
  int SIMPLEEXP = 52;
/** RegularExpression Id. */
  int EDITOREXP = 53;
/** RegularExpression Id. */
  int CHAR_CLASS = 54;
/** RegularExpression Id. */
  int CLASS_UNIT = 55;
/** RegularExpression Id. */
  int CHAR_RANGE = 56;
/** RegularExpression Id. */
  int EVERY_CHAR = 57;

/** Lexical state. */
  int DEFAULT = 0;
/** Lexical state. */
  int OPTIONSDEF = 1;
/** Lexical state. */
  int GETTING_NAME = 2;
/** Lexical state. */
  int TABLEDEF = 3;
/** Lexical state. */
  int IN_JB = 4;
/** Lexical state. */
  int IN_JAVA_ML_COMMENT = 5;
/** Lexical state. */
  int END_OF_JAVA_BLOCK = 6;

/** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\":\"",
    "\";\"",
    "<WHITE_SPACE>",
    "<SL_COMMENT>",
    "<STRING_LITERAL>",
    "\"options\"",
    "\"PAGE\"",
    "\"OF\"",
    "\"END\"",
    "\"EXCEPTION\"",
    "\"APPEND\"",
    "<TPIDENTIFIER>",
    "\"{\"",
    "\"REMOVE_BLANKS\"",
    "\"TABULATOR\"",
    "\"}\"",
    "\"(\"",
    "\")\"",
    "\"*\"",
    "\"+\"",
    "\"|\"",
    "\"?\"",
    "\"=\"",
    "\"+\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "<NAME>",
    "<NUM>",
    "<CHAR>",
    "<TEXT>",
    "\"$ID\"",
    "\"$fail\"",
    "<NTIDENTIFIER>",
    "<ID>",
    "<LETTER>",
    "<DIGIT>",
    "\"toGlobal\"",
    "<IDENTIFIER>",
    "\"{\"",
    "\"{\"",
    "\"}\"",
    "<SL_COMMENT_INA_JAVA_CODE>",
    "\"/*\"",
    "<STRING_LITERAL_IN_JAVA_CODE>",
    "<CHAROFJAVACODE>",
    "\"*/\"",
    "<token of kind 48>",
    "\"\"",
    "<SPECIAL_CHAR>",
    "<EDITOR_CHAR>",
    "<SIMPLEEXP>",
    "<EDITOREXP>",
    "<CHAR_CLASS>",
    "<CLASS_UNIT>",
    "<CHAR_RANGE>",
    "<EVERY_CHAR>",
  };

}

package editor.pp;

/**
 * One element of a compiled pattern: a character or a set of characters, over the 256 codes that
 * CharClass keeps in four words.
 */
interface PatternUnit {
  /** Matches every character; a STAR loops on it. */
  PatternUnit ALL = new PatternUnit() {
    public boolean match(char c, int position) {
      return true;
    }
    public boolean hasCommonMatches(PatternUnit unit) {
      return true;
    }
    public long[] toArrayLong() {
      return new long[] {-1, -1, -1, -1};
    }
    public String toString() {
      return "*";
    }
  };

  boolean match(char c, int position);

  boolean hasCommonMatches(PatternUnit unit);

  /** The characters matched, character c at bit c%64 of word c/64. */
  long[] toArrayLong();
}

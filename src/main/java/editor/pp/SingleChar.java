/*
 * Pattern unit that accepts exactly one fixed character, whatever the position argument.
 */
package editor.pp;

/**
 * matches a single character
 */
class SingleChar extends Token implements PatternUnit {
  protected char c;
  SingleChar() {}
  SingleChar(char c) {this.c=c;}

  public boolean hasCommonMatches(PatternUnit unit) {
    return unit.match(c,0);
  }
  public boolean match(char c, int position) {
    return this.c==c;
  }
  public void setChar(char c) {
    this.c=c;
  }
  public long[] toArrayLong() {
    // Bitmap over codes 0 to 255 in four words: c>>>6 picks the word and the shift uses c's low
    // six bits, so 'A' (65) sets bit 1 of word 1.
    long[] tmp=new long[4];
    tmp[c>>>6]=1L<<c;
    return tmp;
  }
}

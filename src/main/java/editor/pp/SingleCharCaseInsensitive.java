/*
 * Case-insensitive variant of SingleChar: the stored character is kept lowercase and each input is
 * lowercased before comparison, so both cases match.
 */
package editor.pp;

/**
 * matches a single character ignoring case
 */
class SingleCharCaseInsensitive extends SingleChar implements PatternUnit {
  SingleCharCaseInsensitive() {}
  SingleCharCaseInsensitive(char c) {super(Character.toLowerCase(c));}

  public boolean hasCommonMatches(PatternUnit unit) {
    return unit.match(c,0) || unit.match(Character.toUpperCase(c),0) ;
  }
  public boolean match(char c, int position) {
    return this.c==Character.toLowerCase(c);
  }
  public void setChar(char c) {
    this.c=Character.toLowerCase(c);
  }
  public long[] toArrayLong() {
    long[] tmp=new long[4];
    tmp[c>>>6]=1L<<c;
    // The uppercase form is set as well, so a unit built from 'a' sets bit 33 of word 1 for 'a'
    // and bit 1 of the same word for 'A'.
    char d=Character.toUpperCase(c);
    tmp[d>>>6]|=1L<<d;

    return tmp;
  }
}

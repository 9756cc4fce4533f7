/*
 * Delegates all matching to a wrapped pattern unit and records the position of its latest
 * successful match, which getPosition then reports.
 */
package editor.pp;

class SavePosition implements PatternUnit {
  private PatternUnit host;
  private int position=-1; //-1 indica mancato matching per default

  SavePosition(PatternUnit host) {this.host=host;}

  public int getPosition() {return position;}

  public boolean hasCommonMatches(PatternUnit unit) {
    return host.hasCommonMatches(unit);
  }
  public boolean match(char c, int position) {
    // A failed match leaves the previously saved position, or -1, untouched.
    if (host.match(c,position)) {
      this.position=position;
      return true;
    }
    else return false;
  }
  public long[] toArrayLong() {
    return host.toArrayLong();
  }
  public String toString() {return new StringBuffer("->").append(host.toString()).toString();}
}

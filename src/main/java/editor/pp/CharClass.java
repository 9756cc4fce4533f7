package editor.pp;

/** a CharClass is a set of characters. */
class CharClass extends Token implements PatternUnit {
	/** 256 = number of characters */
	private long[] l = new long[4];
	/** whether the class holds the characters above 255, which l does not keep */
	private boolean above255 = false;
	private static long azMask, AZMask, accMask, ACCMask;
	private static int aminusA = 'a' - 'A', accminusACC = 'a' - 'A';

	static {
		AZMask = -2;
		// -2 clears bit 0 and the mask keeps bits 0..26, leaving bits 1..26 of l[1], which are
		// codes 65-90 ('A'-'Z').
		AZMask = AZMask & (1L << ('Z' - '@' + 1))-1;
		// Shifting by 32 moves the mask to bits 33..58 of l[1], which are codes 97-122 ('a'-'z').
		azMask = AZMask << aminusA;
	
		ACCMask = -1;
		// Bits 0..30 of l[3] (codes 192-222) but the multiplication sign (215); shifted by 32 they
		// cover codes 224-254 but the division sign (247).
		ACCMask = ACCMask & (1L << 31)-1 & ~(1L << (0xd7 - 0xc0));
		accMask = ACCMask << accminusACC;
	}
	
	/**
		@return l[0-3]
		@param c 0-255
	 */
	private final int MSBits(char c) {return c>>>6;}
	
	/** add char to CharClass
	 	@param c 0-255
	 */ 
	public void addChar(char c) {
		// c above 255 gives an index past l[3] and throws.
		int i = MSBits(c);
		// Java uses only the low 6 bits of a long shift count, so this sets bit c % 64.
		l[i]|= 1L << c;
	}
	
	/** add range of chars to CharClass, note that a single char is a range
		@param from
		@param to
	 */ 
	public void addRange(char from, char to) {
		long lFrom[] = new long[4];
		long lTo[] = new long[4];
		int i = 0;
		
		int from_i = MSBits(from);
		for(i = 0; i < from_i; i++) lFrom[i] = 0;
		// lFrom keeps bits from 'from' upward and lTo keeps bits up to 'to'. For 'a'..'z'
		// (97..122), both fall in l[1], and the AND keeps bits 33..58. If from > to, nothing is
		// added.
		lFrom[from_i] = -(1L << from);
		for(i = from_i + 1; i < lFrom.length; i++) lFrom[i] = -1;

		int to_i = MSBits(to);
		for(i = 0; i < to_i; i++) lTo[i] = -1;
		lTo[to_i] = -1L >>> (63 - (to & 63));
		for(i = to_i + 1; i < lTo.length; i++) lTo[i] = 0;
		
		for(i = 0; i < l.length; i++)
			l[i] |= lFrom[i] & lTo[i];
	}
	
	/**
		make the CharClass case insensitive 
	 */	
	public void caseInsensitive() {
		// Writes the four words to System.err on every call.
		printl();
		// Lowercase bits are folded onto the uppercase positions, and the union is copied back up,
		// so both cases of each pair end up set; the class keeps its other characters.
		long aux = (l[1] & AZMask) | ((l[1] & azMask) >>> aminusA);
		aux|= (aux << aminusA);
		long aux2 = (l[3] & ACCMask) | ((l[3] & accMask) >>> accminusACC);
		aux2|= (aux2 << accminusACC);
		l[1] |= aux;
		l[3] |= aux2;
	}

	/** this class is now the complement of current class */	
	public void complement() {
		for(int i = 0; i < l.length; i++)
			l[i] = ~l[i];
		above255 = !above255;
	}
	
	/** check whether there is any characters that is included
		in both classes.
		@param o pattern element containing a set of characters
		@return true if there is a character that is in current class and in t
	 */
	public boolean hasCommonMatches(PatternUnit o) {
		// A single character asks this class, which also answers for codes above 255.
		if (o instanceof SingleChar) return o.hasCommonMatches(this);
		// o must supply at least four words.
		long[] t = o.toArrayLong();
		for(int i = 0; i < l.length; i++)
			if((l[i] & t[i]) != 0) return true;
		return false;
	}

	/** 
		@param c character
		@param pos position in the input stream
		@return true if current CharClass contains the char c
	 */
	public boolean match(char c, int pos) {
		if (c > 255) return above255;
		// << binds tighter than &.
		return ((1L << c & l[MSBits(c)]) != 0);
	}
	
	private void printl() {
		System.err.print(Long.toHexString(l[3]) + " ");//DEBUG
		System.err.print(Long.toHexString(l[2]) + " ");//DEBUG
		System.err.print(Long.toHexString(l[1]) + " ");//DEBUG
		System.err.println(Long.toHexString(l[0]));//DEBUG
	}

	/** make the current CharClass a copy of input parameter
		@param cc a CharClass (possibly of different class from this)
	*/
	public void setCharClass(CharClass cc) {
		// The array is shared, not copied, so a later change through either object shows in both.
		l = cc.l;
		above255 = cc.above255;
	}//setCharClass
	
	/** 
		@return array containing a characters set representation
	 */
	public long[] toArrayLong() {
		// Callers get the live array, not a copy.
		return this.l;
	}
	
	
}

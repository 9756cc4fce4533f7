package editor.pp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/** this class represent a deterministic finite state automaton */
class DFA implements EditorPatternParserConstants {
	/** debug mode */
	public static boolean debug = false;
	
	/** pattern elements, both regular and markers */
	private Token[] pattern;
	/** SavePosition elements used to memorise position in the text */
	private SavePosition[] position;
	/** DFA transition table. It has a first level:
	delta[i] = array containing possible state transitions associated with
	elem[i] in pattern.
	If |delta[i]|>1, more than 1 transition are possible 
	for that element */
	private PatternUnit[][] delta;
	/** number of DFA states*/
	private int states;
	/** true when matching process has completed */
	private boolean matchingComplete = false;
	/** DFA current state */
	private int s;
	/** input stream iterator */
	private ListIterator it;
	/** input stream starting position */
	private int startPosition;
	
	/** Constructs an instance of <code>DFA</code> with given pattern.
	@param pattern Token[] pattern to represent as DFA
	*/
	DFA(Token[] pattern) {
		this.pattern = pattern;
		// Entry i of row s leads to state s+1-i when it matches. Entry 0 advances, entry 1 stays
		// and higher entries fall back. The first matching entry wins.
		this.delta = new PatternUnit[pattern.length+1][];
		this.delta[0] = new PatternUnit[1];
		this.position = new SavePosition[pattern.length]; 
		int j = 0;
		
		for(int i = 0; i < pattern.length; i++) {
			switch(pattern[i].kind){
				case STAR:
					// A star replaces row j. The next element fills entry 0, and ALL in entry 1
					// keeps the automaton in state j.
					delta[j] = new PatternUnit[2];
					delta[j][1] = PatternUnit.ALL;					
					//any character loops back to the same state
					break;
				default:
					// Entry 0 of row j is still null here, so only stay and fallback entries are
					// compared. cs is the state the overlapping entry leads to, never above j.
					int cs = delta(delta, j, (PatternUnit)pattern[i]);
					
					// The last element and every element before a star are saved.
					// getMatchingPosition derives the positions of all other elements from these.
					if( (i == pattern.length -1) || 
					    (pattern[i+1].kind == STAR) ) {
						SavePosition sp = 
								  new SavePosition((PatternUnit)pattern[i]);
						this.delta[j][0] = sp;
						this.position[i] = sp;
					} else {
						this.delta[j][0] = (PatternUnit)pattern[i];
					}
						
					PatternUnit[] row;
					if(cs != -1) {
						// Row cs is shifted up by j+1-cs, so each copied entry still reaches the
						// same state. With j=3, cs=3 and row [x, ALL], row 4 becomes [null, x,
						// ALL], leading to 5, 4 and 3.
						row = new PatternUnit[delta[cs].length + (j + 1 -cs)];
						//copy(src, srcPos, dest, destPos, length)
						System.arraycopy(this.delta[cs], 0, row, (j + 1 -cs), this.delta[cs].length);

					} else {
                                        	// With no overlap, state j+1 has only its forward
                                        	// entry, so any mismatch there fails.
                                        	row = new PatternUnit[1];
                                        }
					this.delta[j+1] = row;
					j++;
            	}//switch
		}//for
		// states counts the non-star elements; reaching it means acceptance.
		states = j;
		if(debug) System.out.println("Number of States: " + states);
		if(debug) System.err.println(this);
	}//DFA
	
	/** DFA state transition.
	@param s current state
	@param c character/input (not void)
	@param pos position in the input (not void)
	@return the new state or -1 if there is no transition defined for this pair */
	private int delta(int s, char c, int pos) {
		for(int i = 0; i < delta[s].length; i++) {
			PatternUnit pu = delta[s][i];
			if( pu!= null && pu.match(c, pos) ) return s+1-i;
		}//for
		return -1;
	}//delta
	
		/** utility method for DFA constructor. It builds up rows of
		DFA state transitions. 
		@param delta DFA transition table
		@param state current state
		@param pu character or set of characters
		@return the position i in delta table such that:
		delta[i] contains that transition or -1, if it is
		the first time this char is added to the table.	 */	
	private static final int delta(PatternUnit[][] delta, int state, PatternUnit pu) {
		for(int i = 0; i < delta[state].length; i++) {
			PatternUnit tmppu = delta[state][i];
			if( tmppu!= null && tmppu.hasCommonMatches(pu) ) return state+1-i;
		}//for
		return -1;
	}//delta
	
	/** @return position in the input stream where pattern region ends */
	int endRegion() {
		return getMatchingPosition(pattern.length);
	}//endRegion
	
	/** @param index elem[index] in pattern
		@return the position in the input where elem[i] is matched*/
	int getMatchingPosition(int index) {
		if( index < 0 || index > pattern.length ) 
			throw new IndexOutOfBoundsException("Index: " + index);
		if(!matchingComplete || !hasMatched()) 
			throw new IllegalStateException("Cannot retrieve matching positions " + 
				"because automata has not been successfully run");
		//automata must have executed correctly

		if(index == 0) {
			return startPosition;
		} else if(index == pattern.length || pattern[index].kind == STAR ){
			// At a star or at the end, the position follows the last saved element before it, or
			// is startPosition if there is none.
			int k = index -1;
			while(k >= 0 && position[k] == null) k--;
			
			if(k < 0)	return startPosition;
			else return (position[k].getPosition() + 1);
		}
		
		int i = index;
		while(i < position.length && position[i] == null) i++;
		
		// Unsaved elements match one character each at consecutive positions. In a*bcd, if d is
		// saved at 10, then b is at 8. A saved element always exists at or after index.
		return position[i].getPosition() - (i - index);
	}//getMatchingPosition

	/** @return true if pattern has matched substring
		@throws IllegalStateException if automata has not been run.
	*/
	boolean hasMatched() {
		if(!matchingComplete) throw new IllegalStateException(
			"Cannot report result of matching because automata has not been run");
		return  (s == states);
	}//hasMatched

	/** initialise this automaton by going back to its first state.	
		@return true if the automata is in its final state */
	boolean init(ListIterator it) {
		s = 0;
		this.it = it;
		matchingComplete = false;
		startPosition = it.nextIndex();
		
		// An empty or star-only pattern accepts at once.
		return (s == states);//true if pattern void
	}//init

	public static void main (String args[]) throws ParseException, IOException {
		List list = new LinkedList();
		BufferedReader b = new BufferedReader(new FileReader(args[0]));
		String str = b.readLine();
		b.close();
		for(int i = 0; i < str.length(); i++)
			list.add(new Character(str.charAt(i)));			
		System.out.println("content: " + list);

		LineNumberReader reader =
			new LineNumberReader(new InputStreamReader(System.in));
		
		System.out.println("Insert pattern, please: ");
		String strPattern = reader.readLine();
		// The instance is not kept; parsePattern is then called on the class itself.
		new EditorPatternParser(new StringReader(strPattern));
		System.out.println("pattern: " + strPattern);
				
		Token[] pattern = EditorPatternParser.parsePattern(true);
		DFA dfa = new DFA(pattern);
		System.out.println("delta:\n" + dfa);
		
		boolean matched = dfa.match(list.listIterator(0));
		System.out.println(matched);
		if (!matched) return;
		System.out.println("Matching positions:");
		for(int i = 0; i < pattern.length; i++)
			System.out.print(dfa.getMatchingPosition(i) + pattern[i].toString());

		System.out.println(dfa.getMatchingPosition(pattern.length));
	}//main
		
	/** this method matches the DFA pattern against the given input.
		@param it input stream iterator
		@return true if match succeeds */
	boolean match(ListIterator it) {
		init(it);
		if(debug) System.err.print(s);//debug
		// Elements must be Character. Matching stops at acceptance, at a dead state or at end of
		// input, and need not consume the rest.
		while( s != states && it.hasNext() ) {
			int pos = it.nextIndex();
			char c = ((Character)it.next()).charValue();			
				
			s = delta(s, c, pos);			
            		if(debug) System.err.print(c + "" + s);//debug
			if(s == -1) break;
		}//while
		if(debug) System.err.println();//debug

		matchingComplete = true;		
		
		return (s == states);
	}//match
	
	/** 
		@return position in the input stream where this pattern whole region 
		starts
	 */
	int startRegion() {
		return startPosition;
	}//startRegion

	/** try one more step for the match this DFA pattern against the
		current input
		@param c character which has to match an element in the
			pattern
		@param pos position of the char in the input stream
		@return true if the matching process has completed
	*/
	boolean step(char c, int pos) {
		if(debug) System.err.print("\t"+ c);
		// Call init first and stop once true is returned: after -1, another step would index
		// delta[-1] and throw.
		s = delta(s, c, pos);
		if(debug) System.err.print(s);
		
		if(s==states || s==-1) {
			matchingComplete = true;
			//jobs done
			return true;
		}
			
		return false;
	}
	
	/** @return DFA state representation as String, in a pretty printed way */
        public String toString() {
            	StringBuffer out = new StringBuffer();
		if(delta == null) return null;
		
		for(int i = 0; i < delta.length; i++) {
			out.append("delta["+i+"]: ");
            		if(delta[i] != null) {
                  		for(int j = 0; j < delta[i].length; j++)
                        		if(delta[i][j] != null) 
                        			out.append(delta[i][j].toString());
                        		else out.append("null");
                        } else {
                              	out.append("null");
                        }
                	out.append("\n");
            	}
            	return out.toString();
        }//toString
}//class

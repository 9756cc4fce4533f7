/*
 * Compiles an editor search pattern into automata and runs them over a ListIterator of Character
 * objects. The constructor parses with the static parser and builds one DFA for the main part,
 * plus one per lookahead alternative; compile caches instances per pattern string, separately for
 * case-sensitive and case-insensitive use. match runs the main automaton and then steps the
 * lookahead ones together. After a successful match, getMatchingPosition, startRegion and
 * endRegion give character indices. A cached instance is shared, so each match overwrites the
 * positions of the previous one.
 */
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
import java.util.Map;
import java.util.WeakHashMap;

public class ASF {

 /**
  * Set by match; getMatchingPosition refuses to answer unless the last run succeeded.
  */
 private boolean matched = false;

 /**
  * One entry per lookahead automaton, true once it has stopped and is no longer stepped.
  */
 private boolean[] stopped;

 /**
  * Index of the lookahead automaton that matched, used for positions past the main part.
  */
 private int matching_lookahead;

 public static boolean debug = false;

 private DFA dfa = null;

 private DFA[] nfa = null;

 private Token[] dfa_pattern = null;

 private Token[] nfa_pattern = null;

 private static EditorPatternParser parser;

 private Token[] pattern = null;

 private Token[][] lookahead = null;

 /**
  * Weak keys let an entry vanish once its pattern string is no longer referenced elsewhere, and
  * compile then builds the instance again.
  */
 private static Map csCache = new WeakHashMap();

 private static Map ciCache = new WeakHashMap();

 public ASF(String p, boolean cs) throws ParseException {
   // The parser state is static, so the results are read right after parsing, before any other
   // parse can replace them.
   EditorPatternParser.ReInit(new StringReader(p));
   EditorPatternParser.parsePattern(cs);
   pattern = EditorPatternParser.getMainPattern();
   lookahead = EditorPatternParser.getLookahead();
   int lastStar = EditorPatternParser.getIndexOfLastStar();

   if (lookahead != null) {
     stopped = new boolean[lookahead.length];
     nfa = new DFA[lookahead.length];
     // The main pattern's tail from its last star is moved in front of each lookahead, and the
     // main DFA keeps only the tokens before it. For example, with pattern length 5, lastStar 3
     // and a lookahead of 2, each lookahead automaton gets pattern[3..4] followed by both
     // lookahead tokens, and dfa_pattern holds pattern[0..2].
     if (lastStar != -1) {
       for (int i = 0; i < lookahead.length; i++) {
         nfa_pattern =
         new Token[lookahead[i].length + pattern.length - lastStar];
         System.arraycopy(
           pattern,
           lastStar,
           nfa_pattern,
           0,
           pattern.length - lastStar);
         System.arraycopy(
           lookahead[i],
           0,
           nfa_pattern,
           pattern.length - lastStar,
           lookahead[i].length);
         nfa[i] = new DFA(nfa_pattern);
       }
       dfa_pattern = new Token[lastStar];
       System.arraycopy(pattern, 0, dfa_pattern, 0, lastStar);
     } else {
       dfa_pattern = pattern;
       for (int i = 0; i < lookahead.length; i++) {
         nfa[i] = new DFA(lookahead[i]);
       }
     }
   } else
     dfa_pattern = pattern;

   dfa = new DFA(dfa_pattern);
 }

 public static ASF compile(String pattern, boolean cs)
   throws ParseException {
   ASF c = (ASF) (cs ? csCache.get(pattern) : ciCache.get(pattern));

   if (c == null) {
     c = new ASF(pattern, cs);
     if (cs) {
       csCache.put(pattern, c);
     } else {
       ciCache.put(pattern, c);
     }
   }
   return c;
 }

 public int endRegion() {
   return getMatchingPosition(pattern.length);
 }

 /**
  * Indices up to dfa_pattern.length come from the main DFA; higher ones are shifted into the
  * matching lookahead automaton. For example, with dfa_pattern.length 3, index 4 maps to position
  * 1 there.
  */
 public int getMatchingPosition(int i) {
   if (i < 0
     || i > pattern.length)
     throw new IndexOutOfBoundsException("Index: " + i);
   if (!matched)
     throw new IllegalStateException(
       "Cannot retrieve matching positions because automata has not been successfully run");
   if (i <= dfa_pattern.length)
     return dfa.getMatchingPosition(i);
   else
     return nfa[matching_lookahead].getMatchingPosition(
       i - dfa_pattern.length);
 }

 /**
  * Debug driver: it loads the file named by the first argument as Characters, reads a pattern from
  * standard input, matches case-insensitively and prints each position.
  */
 public static void main(String[] args) throws ParseException, IOException {
   ASF.debug = true;
   DFA.debug = true;
   EditorPatternParser.debug = true;

   List l = new LinkedList();
   BufferedReader reader =
     new BufferedReader(new FileReader(args[0]));
   int c;
   while ((c = reader.read()) != -1) {
     // we don't use the "char" primitive type, but its associated class!
     l.add(new Character((char) c));
   }
   reader.close();
   System.out.println("content: " + l);

   LineNumberReader console =
     new LineNumberReader(
       new InputStreamReader(System.in));
   System.out.println("Insert pattern, please: ");
   String pattern = console.readLine();
   System.out.println("pattern: " + pattern);

   ASF asf = new ASF(pattern, false);
   System.out.println("delta: " + asf);

   boolean matched = asf.match(l.listIterator(0));
   System.out.println(
     " -->  " + matched);

   Token[] mp = EditorPatternParser.getMainPattern();
   if (matched) {
     System.out.println("Matching positions:");
     for (int i = 0; i < mp.length; i++)
       System.out.print(asf.getMatchingPosition(i) + mp[i].toString());
     System.out.println(asf.getMatchingPosition(mp.length));
   }

  }

  // Runs the main automaton, then steps all lookahead automata in parallel
  // until one of them matches or all have stopped.
  public boolean match(ListIterator it) {
    // The lookahead automata continue from wherever the main automaton leaves the shared iterator.
    if (!dfa.match(it)) {
      return (matched = false);
    }
    if (lookahead != null) {
      int count = 0;
      for (int i = 0; i < nfa.length; i++) {
        // An automaton may stop already at init; it is counted so the loop ends when all have
        // stopped.
        stopped[i] = nfa[i].init(it);
        if (stopped[i]) {
          count++;
        }
      }
      matching_lookahead = -1;
      int pos;
      char c;
      while (it.hasNext() && count < nfa.length) {
        // Each character is fed, with its index, to every automaton still running.
        pos = it.nextIndex();
        c = ((Character) it.next()).charValue();
        // now step all automata...
        for (int i = 0; i < nfa.length; i++) {
          if (stopped[i]) {
            if (debug)
              System.err.print("\t");
          } else if (stopped[i] = nfa[i].step(c, pos)) {
            count++;
            // An automaton can stop without matching. The first one found stopped with a match
            // wins, and on the same character the lower index is checked first.
            if (nfa[i].hasMatched()) { // no more steps!
              matching_lookahead = i;
              return (matched = true);
            }
          }
        }
        if (debug)
          System.out.println();
      }
      // Input ran out, or every automaton stopped without a match.
      return matched = false;
    }
    return matched = true;
  }

  public int startRegion() {
    return getMatchingPosition(0);
  }
}

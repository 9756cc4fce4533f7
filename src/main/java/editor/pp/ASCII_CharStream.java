/*
 * Reads characters from one shared Reader into a circular buffer held entirely in static fields,
 * and records the line and column of every character so a token's text and position can be
 * recovered later. BeginToken marks where a token starts and reads its first character; readChar
 * supplies the following ones, either replaying characters stepped back by backup or pulling new
 * input through FillBuff, which wraps round or grows the buffer. GetImage and GetSuffix then read
 * token text, and the getters report positions. Because all state is static, the constructor may
 * run only once, and ReInit switches to new input.
 */
package editor.pp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

// Static character stream used by the token manager.  It maintains line
// and column number positions of the characters and can back up the
// stream to some extent.

final class ASCII_CharStream {
  public   static final boolean staticFlag = true;
  /**
   * Current length of the three parallel arrays buffer, bufline and bufcolumn.
   */
  static         int bufsize;
  /**
   * Exclusive limit up to which FillBuff may write; after wrapping round it is tokenBegin rather
   * than bufsize, so the current token is not overwritten.
   */
  static         int available;
  /**
   * Buffer index of the current token's first character; it is -1 while BeginToken is reading that
   * character.
   */
  static         int tokenBegin;
  /** Position in buffer. */
  public  static int bufpos = -1;
  private static int column = 0;
  /**
   * Count of characters stepped back by backup that readChar replays without reading input or
   * updating line and column.
   */
  private static int inBuf = 0;
  private static int line = 1;
  /**
   * One past the last slot holding input read so far; readChar calls FillBuff once bufpos reaches
   * it.
   */
  private static int maxNextCharInd = 0;
  private static int[] bufcolumn;
  private static int[] bufline;
  
  /**
   * These two flags defer the line change to the character after a break, and together they treat
   * "\r\n" as a single break.
   */
  private static     boolean prevCharIsCR = false;
  private static     boolean prevCharIsLF = false;
  private static     char[] buffer;
  private static     Reader inputStream;
  
  public ASCII_CharStream(InputStream dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }
  
  public ASCII_CharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
    this(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }
  
  public ASCII_CharStream(Reader dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }
  
  public ASCII_CharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
    // Only the first construction finds inputStream null, so a second one fails instead of
    // overwriting the shared state.
    if (inputStream != null) {
      throw new Error("\n"
                    + "   "+"ERROR: Second call to the constructor of a static ASCII_CharStream.  You must\n"
                    + "   "+"    either use ReInit() or set the JavaCC option STATIC to false\n"
                    + "   "+"    during the generation of this class.");
    }
    inputStream = dstream;
    line = startline;
    // Stored one lower because UpdateLineColumn increments the column before recording it, so the
    // first character gets startcolumn.
    column = startcolumn-1;
    
    bufsize = buffersize;
    available = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }
  
  public static final char BeginToken() throws java.io.IOException {
    // While this is -1, FillBuff keeps no token characters and restarts at slot 0 when the buffer
    // is full, and its error path sets the start itself.
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;
    return c;
  }
  
  /**
   * After this, the arrays are null, and ReInit reallocates them because it checks for a null
   * buffer.
   */
  public static void Done() {
    buffer = null;
    bufline = null;
    bufcolumn = null;
  }

  /**
   * Grows all three arrays by 2048 and moves the current token to slot 0, so tokenBegin becomes 0.
   * For example, with bufsize 4096, tokenBegin 4000 and bufpos 50 wrapped round, 96 characters are
   * copied from slots 4000 to 4095 and then 50 from slots 0 to 49, and bufpos becomes 146.
   */
  private static final void ExpandBuff(boolean wrapAround) {
    char[] newbuffer = new char[bufsize + 2048];
    int[] newbufline = new int[bufsize + 2048];
    int[] newbufcolumn = new int[bufsize + 2048];
    
    try {
      if (wrapAround) {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin, bufpos);
        buffer = newbuffer;
        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
        bufline = newbufline;
        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
        bufcolumn = newbufcolumn;
        
        maxNextCharInd = (bufpos += (bufsize - tokenBegin));
      } else {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        buffer = newbuffer;
        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        bufline = newbufline;
        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        bufcolumn = newbufcolumn;
        
        maxNextCharInd = (bufpos -= tokenBegin);
      }
    } catch (Throwable t) {
      throw new Error(t.getMessage());
    }
    
    bufsize += 2048;
    available = bufsize;
    tokenBegin = 0;
  }
  
  private static final void FillBuff() throws java.io.IOException {
    // Free space is recomputed only when writing has reached the limit. At the buffer end, it
    // wraps to slot 0 if the token starts beyond 2048 or no token is kept; otherwise the buffer
    // grows. After wrapping, a small gap before tokenBegin also causes growth.
    if (maxNextCharInd == available) {
      if (available == bufsize) {
        if (tokenBegin > 2048) {
          bufpos = maxNextCharInd = 0;
          available = tokenBegin;
        } else if (tokenBegin < 0) {
          bufpos = maxNextCharInd = 0;
        } else {
          ExpandBuff(false);
        }
      } else if (available > tokenBegin) {
        available = bufsize;
      } else if ((tokenBegin - available) < 2048) {
        ExpandBuff(true);
      } else {
        available = tokenBegin;
      }
    }
    
    int i;
    try {
      // End of input closes the stream and is reported as an IOException, so callers see end of
      // data as an exception.
      if ((i = inputStream.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1) {
        inputStream.close();
        throw new java.io.IOException();
      } else {
        maxNextCharInd += i;
      }
      return;
    } catch(java.io.IOException e) {
      // This undoes readChar's increment, and backup(0) wraps a -1 to bufsize - 1. A pending
      // tokenBegin of -1 is set to that slot so token queries still have a start.
      --bufpos;
      backup(0);
      if (tokenBegin == -1) {
        tokenBegin = bufpos;
      }
      throw e;
    }
  }
  
  /**
   * The token runs from tokenBegin through bufpos inclusive. When bufpos is lower, the token
   * wraps, so the end of the buffer is joined to its start. For example, tokenBegin 4094 and
   * bufpos 1 in a 4096 buffer give four characters.
   */
  public static final String GetImage() {
    if (bufpos >= tokenBegin) {
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    } else {
      return new StringBuffer().append(new String(buffer, tokenBegin, bufsize - tokenBegin))
                 .append(new String(buffer, 0, bufpos + 1))
                 .toString();
    }
  }
  
  /**
   * Returns the last len characters ending at bufpos, taking the older part from the buffer's end
   * when fewer precede bufpos. For example, bufpos 1 and len 4 copy 2 characters from slot 4094,
   * then 2 from slot 0.
   */
  public static final char[] GetSuffix(int len) {
    char[] ret = new char[len];
    
    if ((bufpos + 1) >= len) {
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
    } else {
      System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
      System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
    }
    
    return ret;
  }
  
  public static void ReInit(InputStream dstream, int startline, int startcolumn) {
    ReInit(dstream, startline, startcolumn, 4096);
  }
  
  public static void ReInit(InputStream dstream, int startline, int startcolumn, int buffersize) {
    ReInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }
  
  public static void ReInit(Reader dstream, int startline, int startcolumn) {
    ReInit(dstream, startline, startcolumn, 4096);
  }
  
  /**
   * The arrays are reused when their size matches. Positions, flags and the replay count are
   * always reset, so nothing from earlier input carries over.
   */
  public static void ReInit(Reader dstream, int startline, int startcolumn, int buffersize) {
    inputStream = dstream;
    line = startline;
    column = startcolumn-1;
    
    if (buffer == null || buffersize != buffer.length) {
      bufsize = buffersize;
      available = buffersize;
      buffer = new char[buffersize];
      bufline = new int[buffersize];
      bufcolumn = new int[buffersize];
    }
    
    prevCharIsCR = prevCharIsLF = false;
    inBuf = maxNextCharInd = 0;
    tokenBegin = 0;
    bufpos = -1;
  }

  /**
   * The line is advanced only when the character after a break is processed, so each break
   * character keeps the line it ends.
   */
  private static final void UpdateLineColumn(char c) {
    column++;
    
    if (prevCharIsLF) {
      prevCharIsLF = false;
      line += (column = 1);
    } else if (prevCharIsCR) {
      prevCharIsCR = false;
      if (c == '\n') {
        prevCharIsLF = true;
      } else {
        line += (column = 1);
      }
    }
    
    switch (c) {
      case '\r':
        prevCharIsCR = true;
        break;
      case '\n':
        prevCharIsLF = true;
        break;
      case '\t':
        column--;
        // Tab stops every 8 columns: if the previous character was at column 2, the tab is
        // recorded at 8 and the next character lands on 9.
        column += (8 - (column & 07));
        break;
      default:
        break;
    }
    
    // Position is stored for the slot just filled, which is what the getters read back.
    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

 /**
  * Method to set <code>line</code> and <code>column</code> attributes
  * of the current token according to the given arguments.
  */
 public static void adjustBeginLineColumn(int newLine, int newColumn) {
   // Rewrites positions from the token start through any replayable characters, so the first
   // character gets newLine and newColumn. Characters on that first line keep their column
   // distances, and each later line break raises the line by one while those columns stay as they
   // were. Finally, line and column take the last rewritten slot.
   int start = tokenBegin;
   int len;
   
   if (bufpos >= tokenBegin) {
     len = bufpos - tokenBegin + inBuf + 1;
   } else {
     len = bufsize - tokenBegin + bufpos + 1 + inBuf;
   }
   
   int i = 0, j = 0, k = 0;
   int nextColDiff, columnDiff = 0;
   
   while (i < len &&
   bufline[j = start % bufsize] == bufline[k = ++start % bufsize]) {
     bufline[j] = newLine;
     nextColDiff = columnDiff + bufcolumn[k] - bufcolumn[j];
     bufcolumn[j] = newColumn + columnDiff;
     columnDiff = nextColDiff;
     i++;
   }
   
   // This is the first character whose successor lies on another line, so it ends the first line
   // and newLine advances after it.
   if (i < len) {
     bufline[j] = newLine++;
     bufcolumn[j] = newColumn + columnDiff;
     
     while (i++ < len) {
       if (bufline[j = start % bufsize] != bufline[++start % bufsize]) {
         bufline[j] = newLine++;
       } else {
         bufline[j] = newLine;
       }
     }
   }
   
   line = bufline[j];
   column = bufcolumn[j];
 }

  /**
   * Steps back with wrap-around; for example, bufpos 1 minus 3 in a 4096 buffer gives 4094. inBuf
   * grows so readChar replays those characters.
   */
  public static final void backup(int amount) {
    inBuf += amount;
    
    if ((bufpos -= amount) < 0) {
      bufpos += bufsize;
    }
  }

  public static final int getBeginColumn() {
    return bufcolumn[tokenBegin];
  }

  public static final int getBeginLine() {
    return bufline[tokenBegin];
  }

  public static final int getColumn() {
    return bufcolumn[bufpos];
  }

  public static final int getEndColumn() {
    return bufcolumn[bufpos];
  }

  public static final int getEndLine() {
    return bufline[bufpos];
  }

  public static final int getLine() {
    return bufline[bufpos];
  }
  
  public static final char readChar() throws java.io.IOException {
    // Replayed characters already have their positions recorded, so no line or column update
    // happens on this path.
    if (inBuf > 0) {
      inBuf--;
      
      if (bufpos == bufsize - 1) {
        bufpos = 0;
      } else {
        bufpos++;
      }
      
      // The mask keeps only the low 8 bits, so every returned char is in the range 0 to 255.
      return (char) (0xff & buffer[bufpos]);
    }
    
    if (++bufpos >= maxNextCharInd) {
      FillBuff();
    }
    
    char c = (char) (0xff & buffer[bufpos]);
    
    UpdateLineColumn(c);
    return c;
  }
  
  
}

/*
 * Builds Minerva parse errors whose getMessage returns a composed text rather than the superclass
 * message: the expected input, escaped by MinervaCompiler.String2MinervaString, and up to
 * HOWMUCHSHOW characters of the document found at the failure point.
 */
package minerva;

import editor.Document;

/**
 * MinervaParseException.java
 * Parsing Error for Minerva
 */
      
public class MinervaParseException extends Exception 
{
    /**
     * Number of characters showed for an haunted exception.
     */
    public static int HOWMUCHSHOW = 40;

    /** 
     * The proper message.
     */
    private String msg = null;

    public MinervaParseException() { 
	super(); 
	msg = new String("Parsed $fail");
    }

    public MinervaParseException(Document Doc, String s) {
	super("Parse Exception at position: "+Doc.getPosition());
	int startPt = Doc.getPosition();
	Doc.setStartPoint(startPt);
	// Moves the document position up to HOWMUCHSHOW characters past startPt, capped at Doc.size();
	// for example startPt 90 in a 100-character document gives 100, so only ten characters are
	// copied and quoted.
	Doc.setPosition(
			Math.min(startPt+HOWMUCHSHOW,Doc.size()));
	Doc.copy();
	msg = new String("Parse Exception at position: "+startPt+
			 ".\n When I was expecting: \""+
			 MinervaCompiler.String2MinervaString(s)
			 +"\" I met: \""+
			 MinervaCompiler.String2MinervaString(
							      Document.clipboard.toString())+"\" ...");
    }


      
    public MinervaParseException(Document Doc, String[] s) {
	super("Parse Exception at position: "+Doc.getPosition());
	int startPt = Doc.getPosition();
	Doc.setStartPoint(startPt);
	Doc.setPosition(Math.min(startPt+HOWMUCHSHOW, Doc.size()));
	Doc.copy();

	StringBuffer MsgBuf = new StringBuffer("Parse Exception at position: "+
					       startPt+
					       ".\n When I was expecting: ");
      
	int i;
	// Each expected string but the last is followed by a comma; the last one closes the list with
	// a newline.
	for (i = 0; i < s.length-1; i++) {
	    MsgBuf.append(MinervaCompiler.String2MinervaString("\""+s[i])+"\" , ");
	}
	MsgBuf.append(MinervaCompiler.String2MinervaString("\""+s[i])+"\"\n");
      
	MsgBuf.append(" I met: \""+
		      MinervaCompiler.String2MinervaString(Document.clipboard.toString())
		      +"\" ...");
      
	msg = MsgBuf.toString();
    }

    public MinervaParseException(String emsg, Document Doc, String s) {
	this(Doc, s);
	this.msg = new String(emsg);
    }
    
    public String getMessage(){ return msg;}
}

/*
 * Breaks a string into lines that fit a width, records inline style tags by line and offset, then
 * draws a clipped window of those lines with an optional scrollbar and moves that window from
 * input. setText must run before draw, which reads lines and tagTable. Mode 0 scrolls freely, mode
 * 1 pages forward and mode 2 scrolls on its own; update returns true when the text is done. flags
 * bit 1 narrows content to the widest line, bit 2 shrinks the view to short content, and bit 4
 * makes the view the full content height.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// This class represents a text scroller
public final class ScrollText
  {private static int [] FLAGS={4100,8448,16400,327712};
   private int [] flagMasks=FLAGS;
   private int lineWidth;
   private int ink;
   private int contentWidth;
   private int contentHeight;
   private String [] lines;
   private int mode;
   private int width;
   private int maxHeight;
   private int pageHeight;
   private int lineHeight;
   private int holdFrames;
   /**
    * One row per backtick tag: line index, character offset in that line, then the spacing, text
    * colour and highlight colour in force after the tag.
    */
   private int [][] tagTable;
   public int shadowOffset=20;
   private int flags;
   private int scrollY;
   private int viewHeight;
   public int fontId=8;
   private int textColor;
   private int highlightColor;
   private int tabWidth=0;
   private int scrollTrackColor=0xFF666666;
   private int scrollThumbColor=0xFFAAAAAA;
   private int scrollStep=1;
   private boolean wrapped;
   private int dragScrollStart;
   private int touchStartY;

   public ScrollText (int mode,int width,int maxHeight,
                      int textColor,int highlightColor,int ink,int flags)
    {this.mode=mode; this.width=width;
     this.maxHeight=maxHeight; this.textColor=textColor;
     this.highlightColor=highlightColor; this.ink=ink; this.flags=flags;
	 tagTable=new int[0][];}

   public final void setText (String text)
    {int prevFontId=GameUtils.font.getSize();
	 GameUtils.setFontSize(fontId);
     // Lines are measured at fontId's size; the caller's size is restored at the end.
     clearText(); lineHeight=GameUtils.fontHeight+2;
	 Vector originalLines=new Vector(); lineWidth=width;
	 wrapped=false; StringBuffer linebuffer=new StringBuffer ();
     int intSpacing=0;
	 int currentColor=textColor;
	 int currentHighlightColor=highlightColor;
	 int strLen=text.length();
	 for (int i=0; i<strLen; i++)
	  {if (text.charAt(i)=='\n'||text.charAt(i)=='|')
        {originalLines.addElement(linebuffer.toString()); linebuffer.setLength(0);}
	   else if (text.charAt(i)=='`')
	    {int tagIndex=tagTable.length; int [][] oldTable=tagTable;
         tagTable=new int[tagTable.length+1][];
		 System.arraycopy(oldTable,0,tagTable,0,tagIndex);
         tagTable[tagIndex]=new int[5]; tagTable[tagIndex][0]=originalLines.size();
         tagTable[tagIndex][1]=linebuffer.length();
		 // A backtick followed by s and then S, N, C or A sets spacing to 256, 0, 170 or 495. A
		 // backtick followed by c or b takes six hex digits for the text or highlight colour, made
		 // opaque, so `cFF0000 gives 0xFFFF0000. Together with the loop step, i skips 3 or 8
		 // characters. After an unknown letter only the backtick is skipped, and the letter is
		 // then read as text.
		 switch (text.charAt(i+1))
          {case 's':switch (text.charAt(i+2))
            {case 'S':intSpacing=256; break;
             case 'N':intSpacing=0; break;
             case 'C':intSpacing=170; break;
             case 'A':intSpacing=495; break;}
           i+=2; break;
           case 'c':currentColor=
		    Integer.valueOf(text.substring(i+2,i+8),16).intValue()|0xFF000000;
		    i+=7; break;
           case 'b':currentHighlightColor=
		    Integer.valueOf(text.substring(i+2,i+8),16).intValue()|0xFF000000;
		    i+=7; break;}
         tagTable[tagIndex][2]=intSpacing; tagTable[tagIndex][3]=currentColor;
		 tagTable[tagIndex][4]=currentHighlightColor;}
       else
	    {linebuffer.append(text.charAt(i)); if (GameUtils.stringWidth
        (linebuffer.toString())>lineWidth)
	      {linebuffer.setLength(linebuffer.length()-1); i--;
           originalLines.addElement(linebuffer.toString());
		   linebuffer.setLength(0);}}
       // Flushes the last line, so text ending in a newline gets a trailing empty line, and empty
       // text gives no lines.
       if (i==strLen-1) originalLines.addElement(linebuffer.toString());
       // Once the lines overflow maxHeight, the whole pass restarts at width-5 to leave room for
       // the 5 px scrollbar, with the tags and styles read again. wrapped makes this happen once.
       if (mode==0&&!wrapped&&(flags&4)==0)
        {int totalHeight=originalLines.size()*lineHeight;
	     // Example: with lineHeight 12 and maxHeight 48, a fifth line gives 60 > 48 and restarts
	     // the pass; a total of exactly 48 restarts only if text remains.
	     if (totalHeight>maxHeight||totalHeight==maxHeight&&i<strLen-1)
          {wrapped=true; i=-1; lineWidth=width-5;
		   originalLines.removeAllElements(); linebuffer.setLength(0); tagTable=new int[0][];
		   intSpacing=0; currentColor=textColor; currentHighlightColor=highlightColor;}}}
     lines=new String [originalLines.size()];
	 originalLines.copyInto(lines); contentHeight=lines.length*lineHeight;
	 if ((flags&1)==0) contentWidth=width;
	 else
	  {lineWidth=0; for (int i=0; i<lines.length; i++)
	    {int textWidth; if ((textWidth=GameUtils.stringWidth(lines[i]))>lineWidth)
          lineWidth=textWidth;}
	   contentWidth=lineWidth; if (wrapped) contentWidth+=5;}
     if ((flags&4)!=0) pageHeight=viewHeight=contentHeight;
	 else
	  {pageHeight=maxHeight/lineHeight*lineHeight;
	   if ((flags&2)!=0)
        viewHeight=contentHeight<=maxHeight?contentHeight:pageHeight;
	   else viewHeight=maxHeight;}
	 // Mode 2 starts one view below the top, so the text rises into view.
	 scrollY=mode==2?-viewHeight:0; GameUtils.setFontSize(prevFontId);}

   public final void clearText ()
    {if (lines!=null) {tagTable=null;tagTable=new int[0][];
	 lines=null;}}

   public final void draw (Graphics g,int x,int y)
    {GameUtils.fillRectColor(g,x,y,contentWidth,viewHeight,ink);
     // The caller's clip is saved so the scrollbar, drawn after it is restored, is not cut by the
     // text clip.
     int screenxs=g.getClipX(); int screenys=g.getClipY();
	 int screenws=g.getClipWidth(); int screenhs=g.getClipHeight();
	 g.clipRect(x,y,lineWidth,viewHeight); int starty,firstVisibleLine,lastVisibleLine;
	 if (mode==2&&scrollY<0) {starty=-scrollY; firstVisibleLine=0;}
	 else {firstVisibleLine=scrollY/lineHeight; starty=-scrollY%lineHeight;}
     lastVisibleLine=mode==1?pageHeight:viewHeight;
	 int prevFontId=GameUtils.font.getSize();
	 GameUtils.setFontSize(fontId);
	 int currShift=0;
	 int currentColor=textColor;
	 int highlightColor=this.highlightColor;
	 int lastTagId=tagTable.length-1;
     // Finds the last tag on a line above the first visible one and restores its style; lastTagId
     // then points past that tag, or to 0 if none was found.
     for (; lastTagId>=0; lastTagId--)
      if (tagTable[lastTagId][0]<firstVisibleLine)
	   {currShift=tagTable[lastTagId][2]; currentColor=tagTable[lastTagId][3];
        highlightColor=tagTable[lastTagId][4]; break;}
	 lastTagId++;
     for (int i=firstVisibleLine; i<lines.length&&starty<lastVisibleLine;i++,starty+=lineHeight)
      {int linestart=0; String line; int startx=x;
       // Each tag on line i ends a segment: the text before its offset is drawn in the current
       // style, x moves on by that text's width, and the tag's style applies to what follows.
       for (int currTagId=lastTagId; currTagId<tagTable.length; currTagId++)
	    {if (tagTable[currTagId][0]==i)
          {line=lines[i].substring(linestart,tagTable[currTagId][1]);
		   linestart=tagTable[currTagId][1]; lastTagId=currTagId;
           GameUtils.drawAlignedString(g,line,currentColor,highlightColor,
		    startx,y+starty,lineWidth,GameUtils.fontHeight,currShift,
            shadowOffset);
	       startx+=GameUtils.stringWidth(line);
		   currShift=tagTable[currTagId][2]; currentColor=tagTable[currTagId][3];
           highlightColor=tagTable[currTagId][4];}}
       GameUtils.drawAlignedString(g,lines[i].substring(linestart,lines[i].length()),
        currentColor,highlightColor,startx,y+starty,lineWidth,
        GameUtils.fontHeight,currShift,shadowOffset);}
	 GameUtils.setFontSize(prevFontId); g.setClip(screenxs,screenys,screenws,screenhs);
	 if (wrapped)
	  {x=x+contentWidth-5; int trackY=y+5-1; int trackHeight=viewHeight-8;
	   GameUtils.drawBorder(g,x,y,5,5,1,scrollTrackColor);
	   GameUtils.drawBorder(g,x,y+viewHeight-5,5,5,1,scrollTrackColor);
	   GameUtils.drawBorder(g,x,trackY,5,trackHeight,1,scrollTrackColor);
	   // The thumb gets the view's share of the track. Example: view 100 and content 400 give a
	   // track of 92 and a thumb of 90*100/400 = 22; at the end, scrollY 300, its offset is
	   // 300*68/300+1 = 69.
	   int trackLength=(trackHeight-2)*viewHeight/contentHeight;
	   if (trackLength<1) trackLength=1;
	   int trackPosition=(scrollY*(trackHeight-2-trackLength))/
        (contentHeight-viewHeight)+1;
	   // Three single pixels in each end box form small up and down arrow marks.
	   GameUtils.fillRectColor(g,x+2,y+1,1,1,scrollThumbColor);
       GameUtils.fillRectColor(g,x+1,y+2,1,1,scrollThumbColor);
       GameUtils.fillRectColor(g,x+3,y+2,1,1,scrollThumbColor);
       GameUtils.fillRectColor(g,x+2,y+viewHeight-2,1,1,scrollThumbColor);
       GameUtils.fillRectColor(g,x+1,y+viewHeight-3,1,1,scrollThumbColor);
       GameUtils.fillRectColor(g,x+3,y+viewHeight-3,1,1,scrollThumbColor);
       GameUtils.fillRectColor(g,x+1,trackY+trackPosition,3,trackLength,scrollThumbColor);}}

   public final void drawIn
    (Graphics g,int x,int y,int width,int height,int align)
    {draw(g,GameUtils.alignHorizontal(contentWidth,x,width,align),
	 GameUtils.alignVertical(viewHeight,y,height,align));}

   public final boolean update ()
    {if (lines==null||lines.length==0) return true;
     switch (mode)
     {case 0:if (GameCanvas.isHeld(134217728))
	    {touchStartY=GameCanvas.pointerY;
	     dragScrollStart=scrollY;}
       else if (GameCanvas.isJustPressed(134217728))
	    scrollY=-GameCanvas.pointerY+touchStartY+dragScrollStart;
	   // A key repeats on each update once it has been held for more than 5 updates; before that
	   // only a new press counts.
	   if (holdFrames>5&&GameCanvas.isHeld(flagMasks[0])||
	    GameCanvas.isJustPressed(flagMasks[0])) scrollY-=lineHeight;
	   else if (holdFrames>5&&GameCanvas.isHeld(flagMasks[1])||GameCanvas.isJustPressed(flagMasks[1]))
	    scrollY+=lineHeight;
	   else if (holdFrames>5&&GameCanvas.isHeld(flagMasks[2])||GameCanvas.isJustPressed(flagMasks[2]))
	    scrollY-=pageHeight;
	   else if (holdFrames>5&&GameCanvas.isHeld(flagMasks[3])||GameCanvas.isJustPressed(flagMasks[3]))
	    {if (scrollY>=contentHeight-viewHeight) return true;
	     scrollY+=pageHeight;}
	   if (GameCanvas.isHeld(flagMasks[0]|flagMasks[1]|flagMasks[2]|flagMasks[3]))
	    holdFrames++;
       else holdFrames=0;
       // The upper clamp runs first, so content shorter than the view ends at 0.
       if (scrollY+viewHeight>contentHeight) scrollY=contentHeight-viewHeight;
	   if (scrollY<0) scrollY=0;
	   break;
       // Pages forward while a full page remains past the current one; otherwise it reports the
       // end.
       case 1:if (GameCanvas.isJustPressed(flagMasks[3]|0x8000000))
	    {if (scrollY+pageHeight<contentHeight) scrollY+=pageHeight;
         else return true;}
	   break;
       // Holding flagMasks[0] or the pointer mask pauses scrolling, and flagMasks[1] makes the
       // step four times larger.
       case 2:if (!GameCanvas.isHeld(flagMasks[0]|0x8000000))
	    {if (GameCanvas.isHeld(flagMasks[1]))
	     scrollY+=scrollStep*4;
	    else scrollY+=scrollStep;}
       // Once the text has scrolled off the top, scrollY resets below the view for the next pass
       // and the method returns true.
       if (scrollY>=contentHeight) {scrollY=-viewHeight; return true;}}
     return false;}

  }

// Stand-in for the Nokia UI API's DirectUtils: hands out DirectGraphics over a MIDP Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectUtils
  {public static DirectGraphics getDirectGraphics (final Graphics g)
    {return new DirectGraphics ()
      {// Each row is filled between its outermost edge crossings, which is exact for the convex
       // shapes the game fills (rectangles and arrow heads), and cut to the clip, since the
       // emulator's drawRGB does not clip. drawRGB blends the ARGB colour.
       public void fillPolygon (int [] xs,int xOffset,int [] ys,int yOffset,int count,int argb)
        {int top=g.getClipY(),bottom=top+g.getClipHeight()-1;
         int clipLeft=g.getClipX(),clipRight=clipLeft+g.getClipWidth()-1;
         int minY=Integer.MAX_VALUE,maxY=Integer.MIN_VALUE;
         for (int i=0; i<count; i++)
          {minY=Math.min(minY,ys[yOffset+i]); maxY=Math.max(maxY,ys[yOffset+i]);}
         top=Math.max(top,minY); bottom=Math.min(bottom,maxY);
         int [] row=new int[0];
         for (int y=top; y<=bottom; y++)
          {int left=Integer.MAX_VALUE,right=Integer.MIN_VALUE;
           for (int i=0; i<count; i++)
            {int x1=xs[xOffset+i],y1=ys[yOffset+i];
             int x2=xs[xOffset+(i+1)%count],y2=ys[yOffset+(i+1)%count];
             if (y<Math.min(y1,y2)||y>Math.max(y1,y2)) continue;
             if (y1==y2) {left=Math.min(left,Math.min(x1,x2)); right=Math.max(right,Math.max(x1,x2));}
             else
              {int x=x1+(x2-x1)*(y-y1)/(y2-y1);
               left=Math.min(left,x); right=Math.max(right,x);}}
           left=Math.max(left,clipLeft); right=Math.min(right,clipRight);
           if (left>right) continue;
           if (row.length<right-left+1)
            {row=new int[right-left+1];
             for (int i=0; i<row.length; i++) row[i]=argb;}
           g.drawRGB(row,0,row.length,left,y,right-left+1,1,true);}}

       public void drawImage (Image image,int x,int y,int anchor,int manipulation)
        {g.drawRegion(image,0,0,image.getWidth(),image.getHeight(),
          DirectGraphics.transform(manipulation),x,y,anchor);}
      };}
  }

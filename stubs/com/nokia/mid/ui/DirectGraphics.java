// Stand-in for the Nokia UI API's DirectGraphics: the two calls the game makes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public abstract class DirectGraphics
  {public static final int FLIP_HORIZONTAL=8192;
   public static final int FLIP_VERTICAL=16384;

   // MIDP Sprite transforms 0..7 as the matrix (a,b,c,d) taking (x,y) to (ax+by,cx+dy).
   private static final int [][] MATRICES=
    {{1,0,0,1},{1,0,0,-1},{-1,0,0,1},{-1,0,0,-1},{0,1,1,0},{0,-1,1,0},{0,1,-1,0},{0,-1,-1,0}};

   public abstract void fillPolygon (int [] xs,int xOffset,int [] ys,int yOffset,int count,int argb);

   public abstract void drawImage (Image image,int x,int y,int anchor,int manipulation);

   /**
    * The low bits turn the image counter-clockwise by 90, 180 or 270 degrees, then the flip bits
    * mirror the result; gives the MIDP transform that does the same.
    */
   static int transform (int manipulation)
    {int [] m={1,0,0,1};
     for (int turns=(manipulation&0x1FF)/90; turns>0; turns--)
      m=new int[] {m[2],m[3],-m[0],-m[1]};
     if ((manipulation&FLIP_HORIZONTAL)!=0) m=new int[] {-m[0],-m[1],m[2],m[3]};
     if ((manipulation&FLIP_VERTICAL)!=0) m=new int[] {m[0],m[1],-m[2],-m[3]};
     for (int t=0; t<8; t++)
      if (MATRICES[t][0]==m[0]&&MATRICES[t][1]==m[1]&&MATRICES[t][2]==m[2]&&MATRICES[t][3]==m[3])
       return t;
     return 0;}
  }

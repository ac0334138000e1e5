import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class represents an image-based sprite
public final class ImageSprite
  {private static byte KIND_NONE=0;
   public byte kind=KIND_NONE;
   public static byte ALIGN_LEFT=1, ALIGN_RIGHT=2, ALIGN_CENTER=3,
    ALIGN_TOP=4, ALIGN_BOTTOM=5;
   private boolean visible=true;
   private String label=null;
   private int lineSpacing=8;
   private short maxWidth=495;
   private byte anchor=3;
   private int index=-1;
   private int color=0xFF000000;
   public short x;
   public short y;
   public short width;
   public short height;
   private Image image=null;
   private byte frame=0;
   private byte alignment=3;

   public ImageSprite (int category,Image image)
    {kind=(byte)category; this.image=image;}

   public final void setSize (int width,int height)
    {this.width=(short)width; this.height=(short)height;}

   /**
    * Width and height must be set first, since the aligned position depends on them.
    */
   public final void alignTo (int baseX,int baseY,int areaWidth,int areaHeight,
                              int alignment)
    {x=(short)GameUtils.alignHorizontal(width,baseX,areaWidth,alignment);
     y=(short)GameUtils.alignVertical(height,baseY,areaHeight,alignment);}

   public final void draw (Graphics g)
    {if (visible&&image!=null)
      GameUtils.drawImageAligned(g,image,x,y,width,height,0,alignment);}

   /**
    * A positive count opens count null slots at index. A negative one drops -count elements
    * from index. Example: length 5, index 2: count 1 gives length 6 with slot 2 null, and
    * count -2 keeps elements 0, 1 and 4.
    */
   public static final ImageSprite [] shiftArray
    (ImageSprite [] array,int index,int count)
    {int length=array.length;
     ImageSprite [] source=array;
	 array=new ImageSprite[length+count];
	 System.arraycopy(source,0,array,0,index);
	 if (count>0)
	  System.arraycopy(source,index,array,index+count,length-index);
	 else System.arraycopy
	  (source,index-count,array,index,length+count-index);
	 return array;}

  }

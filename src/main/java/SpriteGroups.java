// This class represents sprite groups
public final class SpriteGroups
  {public static AnimatedSprite [][] groups;

   /**
    * Replaces the static groups with 12 empty ones, so it must run before add, and it wipes any
    * existing groups.
    */
   public SpriteGroups () {groups=new AnimatedSprite[12][0];}

   public static void add (int index,AnimatedSprite sprite)
    {int param=groups[index].length;
     groups[index]=AnimatedSprite.resizeArray(groups[index],param,1);
     // priority records the group index so remove can find the sprite again.
     sprite.priority=(byte)index; groups[index][param]=sprite;}

   public static void removeAt (int index,int subIndex)
    {groups[index]=AnimatedSprite.resizeArray(groups[index],subIndex,-1);}

   public final void removeFrom (int index,AnimatedSprite sprite)
    {int len=groups[index].length;
     // Scans from the end, so only the last occurrence is removed; a sprite that is absent is
     // ignored.
     for (;--len>=0;) if (sprite==groups[index][len]) {removeAt(index,len); return;}}

   public final void remove (AnimatedSprite sprite) {removeFrom(sprite.priority,sprite);}

   public static final boolean collides
    (AnimatedSprite sprite1,int action1,AnimatedSprite sprite2,int action2)
    {int x1=sprite1.posX+sprite1.getLeft(action1);
     int y1=sprite1.posY+sprite1.getTop(action1);
     int w1=sprite1.getSpanX(action1);
     int h1=sprite1.getSpanY(action1);
     int x2=sprite2.posX+sprite2.getLeft(action2);
     int y2=sprite2.posY+sprite2.getTop(action2);
     int w2=sprite2.getSpanX(action2);
     int h2=sprite2.getSpanY(action2);
	 // The boxes are half-open: touching edges do not collide, and a zero or negative span never
	 // collides. Example: x1 0 with w1 10 against x2 10 fails 10<10.
	 return w1>0&&h1>0&&w2>0&&h2>0&&x1<x2+w2&&x2<x1+w1&&y1<y2+h2&&y2<y1+h1;}

   public static final boolean link (AnimatedSprite one,AnimatedSprite two)
    {one.child=two; two.child=one;
     return true;}

   public static final boolean unlink (AnimatedSprite sprite)
    {sprite.child.child=null; sprite.child=null;
     return true;}

  }

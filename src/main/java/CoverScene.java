/*
 * Loads three cover images, sets up the menu and starts sound 3, then runs two sub-states. In
 * sub-state 0 a press on key mask -1 opens the menu. In sub-state 1 the menu result either returns
 * to 0, writes a fresh set of record values and saves record 1, or switches to screen 10 and loads
 * record 1. paint, not update, drives the intro animation, advancing the slide and drop counters
 * on each call.
 */
import javax.microedition.lcdui.Graphics;

// This class represents the cover scene
public final class CoverScene implements Updatable
  {private ImageBank coverSprites;
   private int slideProgress=1;
   private int slideOffset=1;
   private boolean slideDone;
   private int dropOffset;

   public CoverScene ()
    {slideOffset=50; slideProgress=50;
	 GameUtils.loadDataBlocks("/cover.pak");
	 coverSprites=new ImageBank (); 
	 for (int i=0; i<3; i++)
	  coverSprites.add(GameUtils.createImageFromBlock(i));
	 GameUtils.clearDataBlocks();
	 GameCanvas.initMenu(0,GameCanvas.firstLoad?GameUtils.loadTarget:0,100);
	 SoundPlayer.stopSound(); SoundPlayer.playSound(3);
	 // Image 2 starts at the right screen edge and only begins moving left once slideDone is set.
	 dropOffset=GameCanvas.screenWidth;}

   public final void init () {}

   public final void update ()
    {switch (GameCanvas.subState)
	  {case 0:if (GameCanvas.isJustPressed(-1))
	     GameCanvas.setNextSub(1);
	    break;
       case 1:
	    switch (GameCanvas.updateMenu())
	     {case -2:GameCanvas.setNextSub(0); break;
	      case 3:GameCanvas.changeScreen(6,6);
		   // Stores the starting values 0, 0, 5, 5, 5, 5, 0, 0 in record ints 0 to 7 before they
		   // are saved as record 1.
		   GameCanvas.setRecordInt(0,0);
		   GameCanvas.setRecordInt(1,0);
		   GameCanvas.setRecordInt(2,5);
		   GameCanvas.setRecordInt(3,5);
		   GameCanvas.setRecordInt(4,5);
		   GameCanvas.setRecordInt(5,5);
		   GameCanvas.setRecordInt(6,0);
		   GameCanvas.setRecordInt(7,0);
		   GameCanvas.saveRecord(1);
		   GameCanvas.changeScreen(6,0); break;
		  case 4:GameCanvas.switchScreenTo(10);
		   GameCanvas.loadRecord(1); break;}
	    break;}}

   public final void paint (Graphics g)
    {GameCanvas.fillBackground(g,0xFF000000);
     if (GameCanvas.subState==0||GameCanvas.subState==1&&
      ((1<<GameCanvas.menuState)&0x19)!=0)
      GameCanvas.fillBackground(g,0xFF000000);
     if (coverSprites!=null)
	  {if ((slideProgress+=2)>=100) slideProgress=100;
       if ((slideOffset-=3)<=0) {slideOffset=0; slideDone=true;}
	   if (slideOffset<=0&&slideProgress>=100)
	    coverSprites.drawImageRegion(g,1,GameCanvas.originX,GameCanvas.originY,
		 GameCanvas.screenWidth,GameCanvas.screenHeight,0,Graphics.VCENTER|
		 Graphics.HCENTER);
        else GameUtils.drawWavyImage(g,coverSprites.images[1],
         GameCanvas.originX,GameCanvas.originY,
		 coverSprites.images[1].getWidth(),slideOffset,slideProgress,0);
       if (slideDone)
	    {if ((dropOffset-=15)<=(GameCanvas.screenWidth-
	      coverSprites.getImageWidth(2))>>1)
	      dropOffset=(GameCanvas.screenWidth-coverSprites.getImageWidth(2))>>1;
	     coverSprites.drawImageRegion(g,2,GameCanvas.originX+dropOffset,
		  GameCanvas.originY+GameCanvas.screenHeight-
          (coverSprites.getImageHeight(2)<<1)+50,GameCanvas.screenWidth,
          GameCanvas.screenHeight,0,
          Graphics.TOP|Graphics.LEFT);}}
     switch (GameCanvas.subState)
      {case 0:
	    if (GameUtils.frameCounter%10<7)
	     coverSprites.drawImageRegion(g,0,GameCanvas.originX,
		  GameCanvas.originY-30,GameCanvas.screenWidth,
          GameCanvas.screenHeight,0,Graphics.BOTTOM|Graphics.HCENTER);
	    break;
	   case 1:GameCanvas.paintMenu(g); break;}}

  }

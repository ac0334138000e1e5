/*
 * Runs a timed logo sequence through state, which update advances and paint reads to choose
 * images. State 0 shows image 0; state 1 adds image 1 and waits for one of two keys, either
 * loading six sounds at full volume or muting, and saves that choice in record 0. State 2 is a
 * short pause, state 3 animates three slots, and state 4 stops sound and switches to screen 2.
 */
import javax.microedition.lcdui.Graphics;

// This class represents the logo scene
public final class LogoScene implements Updatable
  {private int timer;
   private ImageBank sprites;
   private int state;
   private int stateTime;
   private int frameA;
   private int frameB;
   private int frameC;

   public LogoScene () {GameCanvas.frameDelayMs=100;}

   public final void init ()
    {state=0; stateTime=0; GameUtils.loadDataBlocks("/logo.pak");
	 // Filled before paint, which runs on another thread, can see it.
	 ImageBank sprites=new ImageBank (); 
	 if (sprites!=null)
      for (int i=0; i<13; i++)
	   {sprites.add(GameUtils.createImageFromBlock(i));
	    new StringBuffer("studio_logo: ").append(i).toString();}
	 this.sprites=sprites;
     // Block 13, which follows the thirteen images 0 to 12, is decoded as UTF-8 into the menu
     // text; this must happen before clearDataBlocks drops the blocks.
     GameCanvas.menuText=GameUtils.decodeUtf8(GameUtils.copyDefaultBlock(13));
	 GameUtils.clearDataBlocks(); if (!GameCanvas.loadRecord(0))
	  GameCanvas.resetRecords(0); timer=0;}

   public final void update ()
    {switch (state)
      {case 0:
	    if (timer==20)
	       {state=1;
            GameCanvas.drawSpritePair(sprites,11,12);}
	    break;
       case 1:
	    if (state==1)
	     {if (GameCanvas.isJustPressed(65536))
	       {GameCanvas.setRecordByte(0,3); GameCanvas.saveRecord(0);
            GameUtils.loadDataBlocks("/sound.pak");
            for (int i=0; i<6; i++)
	          {GameUtils.loadTarget+=3;
			   SoundPlayer.loadSound(i,-1);}
            SoundPlayer.setVolume(100); GameUtils.clearDataBlocks();
		    // Both key branches end in state 2 after saving record byte 0 (3 with sound, 0 when
		    // muted) and removing the drawables 1 and 2.
		    state=2; GameCanvas.removeDrawable(ImageSprite.ALIGN_LEFT);
            GameCanvas.removeDrawable(ImageSprite.ALIGN_RIGHT);}
		  else if (GameCanvas.isJustPressed(131072))
		   {state=2; GameCanvas.removeDrawable(ImageSprite.ALIGN_LEFT);
            GameCanvas.removeDrawable(ImageSprite.ALIGN_RIGHT);
            GameCanvas.setRecordByte(0,0);
		    SoundPlayer.setVolume(0); GameCanvas.saveRecord(0);}}
	    break;
       // The post-increment compares the old value, so state 3 starts on the 11th update here. The
       // frames start at 0, 2 and 1 so the three slots run out of step.
       case 2:if ((stateTime++)>=10) {stateTime=0; state=3;
        frameA=0; frameB=2; frameC=1;
		SoundPlayer.playSound(5);} break;
	   case 3:stateTime++;
        // each frame cycles 0,1,2 once its start time is reached
        if (stateTime>=0) {if (frameB++>=2) frameB=0;}
        if (stateTime>=4) {if (frameA++>=2) frameA=0;}
        if (stateTime>=8) {if (frameC++>=2) frameC=0;}
	    if (stateTime>32) {stateTime=0; state=4;}
		break;
       case 4:SoundPlayer.stopSound(); GameCanvas.switchScreenTo(2);
		break;}
     timer++;}

   public final void paint (Graphics g)
    {GameCanvas.fillBackground(g,0xFF000000);
     if (sprites!=null)
	  {if (state==0)
	    sprites.drawImageRegion(g,0,GameCanvas.originX,GameCanvas.originY,
        GameCanvas.screenWidth,GameCanvas.screenHeight,0,Graphics.VCENTER|
        Graphics.HCENTER);
	   if (state==1)
        {sprites.drawImageRegion(g,0,GameCanvas.originX,GameCanvas.originY,
        GameCanvas.screenWidth,GameCanvas.screenHeight,0,Graphics.VCENTER|
        Graphics.HCENTER);
         sprites.drawImageRegion(g,1,GameCanvas.originX,GameCanvas.originY,
         GameCanvas.screenWidth,GameCanvas.screenHeight,0,
         Graphics.BOTTOM|Graphics.HCENTER);}
	   if (state==2)
        {sprites.drawImageRegion(g,2,GameCanvas.originX,GameCanvas.originY,
        GameCanvas.screenWidth,GameCanvas.screenHeight,0,Graphics.VCENTER|
        Graphics.HCENTER);
         sprites.drawImageRegion(g,3,GameCanvas.originX+43,
		  GameCanvas.originY+101,51,102,0,
          Graphics.VCENTER|Graphics.HCENTER);
         sprites.drawImageRegion(g,4,GameCanvas.originX+43+51,
		  GameCanvas.originY+101,51,102,0,
          Graphics.VCENTER|Graphics.HCENTER);
         sprites.drawImageRegion(g,5,GameCanvas.originX+43+102,
		  GameCanvas.originY+101,51,102,0,
          Graphics.VCENTER|Graphics.HCENTER);}
	   if (state==3)
        {sprites.drawImageRegion(g,2,GameCanvas.originX,GameCanvas.originY,
        GameCanvas.screenWidth,GameCanvas.screenHeight,0,Graphics.VCENTER|
        Graphics.HCENTER);
		 // Each slot shows frames 6 to 8 for 14 updates, staggered by 4: the middle slot for 1 to
		 // 14, the left for 5 to 18 and the right for 9 to 22. After that each slot shows its
		 // fixed image (middle 3, left 9, right 10), the same images state 4 draws.
		 if (stateTime>0&&stateTime<=14)
		  sprites.drawImageRegion(g,6+frameB,GameCanvas.originX+43+51,
           GameCanvas.originY+101-4,51,102,0,
           Graphics.VCENTER|Graphics.HCENTER);
		 if (stateTime>4&&stateTime<=18)
		  sprites.drawImageRegion(g,6+frameA,GameCanvas.originX+43-1,
           GameCanvas.originY+101-4,51,102,0,
           Graphics.VCENTER|Graphics.HCENTER);
		 if (stateTime>8&&stateTime<=22)
		  sprites.drawImageRegion(g,6+frameC,GameCanvas.originX+43+102+2,
           GameCanvas.originY+101-4,51,102,0,
           Graphics.VCENTER|Graphics.HCENTER);
		 if (stateTime>14)
          sprites.drawImageRegion(g,3,GameCanvas.originX+43+51,
		   GameCanvas.originY+101-4,51,102,0,
           Graphics.VCENTER|Graphics.HCENTER);
		 if (stateTime>18)
		  sprites.drawImageRegion(g,9,GameCanvas.originX+43-1,
		   GameCanvas.originY+101-4,51,102,0,
           Graphics.VCENTER|Graphics.HCENTER);
		 if (stateTime>22)
          sprites.drawImageRegion(g,10,GameCanvas.originX+43+102+2,
		   GameCanvas.originY+101-4,51,102,0,
           Graphics.VCENTER|Graphics.HCENTER);}
	   if (state==4)
		{sprites.drawImageRegion(g,2,GameCanvas.originX,GameCanvas.originY,
        GameCanvas.screenWidth,GameCanvas.screenHeight,0,Graphics.VCENTER|
        Graphics.HCENTER);
         sprites.drawImageRegion(g,9,GameCanvas.originX+43-1,
		  GameCanvas.originY+101-4,51,102,0,
          Graphics.VCENTER|Graphics.HCENTER);
		     sprites.drawImageRegion(g,3,GameCanvas.originX+43+51,
		      GameCanvas.originY+101-4,51,102,0,
              Graphics.VCENTER|Graphics.HCENTER);
         sprites.drawImageRegion(g,10,GameCanvas.originX+43+102+2,
		  GameCanvas.originY+101-4,51,102,0,
          Graphics.VCENTER|Graphics.HCENTER);}}}

  }

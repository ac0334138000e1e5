/*
 * Keeps one media player per loaded data block in a growing array and plays at most one at a time,
 * remembering it in currentIndex for pause, resume and stop. With volume 0, play and resume do
 * nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// This class represents a sound player
public final class SoundPlayer
  {private static Player [] players=new Player[0];
   private static byte volume;
   private static byte currentIndex=-1;
   private static final String [] MIME_TYPES=
    {"audio/x-wav","audio/midi","audio/x-tone-seq","audio/amr"};

   public static final void loadSound (int dataBlockIndex,int loopCount)
    {int originalLength=players.length;
	 Player [] tempPlayers=players;
	 players=new Player[originalLength+1];
	 System.arraycopy(tempPlayers,0,players,0,originalLength);
	 byte [] dataBlock=GameUtils.getDataBlock(dataBlockIndex);
	 ByteArrayInputStream inputStream=new ByteArrayInputStream(dataBlock);
	 // The MIME type comes from the block's first byte: 'R' picks wav, 'M' midi, '#' amr, and any
	 // other byte a tone sequence.
	 try {players[originalLength]=
	  Manager.createPlayer
	   (inputStream,MIME_TYPES[(dataBlock[0]&0xFF)=='R'?0:
	    (dataBlock[0]&0xFF)=='M'?1:(dataBlock[0]&0xFF)=='#'?3:2]);
	  players[originalLength].realize();
	  players[originalLength].prefetch();
	  players[originalLength].setLoopCount(loopCount);}
	 catch (IOException ioException) {}
	 catch (MediaException mediaException) {}
	}

   public static final synchronized void playSound (int index)
    {if (volume>0&&!isAnyPlaying())
      try
       {if (players[index]!=null)
         {currentIndex=(byte)index;
          // Rewinds the player so every play starts from the beginning.
          players[index].setMediaTime(0);
	      players[index].start();}}
      catch (MediaException mediaException) {}}

   public static final void pauseSound ()
    {try {if (currentIndex>=0) players[currentIndex].stop();}
     catch (MediaException mediaException) {}}

   public static final void resumeSound ()
    {try
      {if (currentIndex>=0&&volume>0&&!isAnyPlaying())
        players[currentIndex].start();}
     catch (MediaException mediaException) {}}

   public static final void stopSound ()
    {try {if (currentIndex>=0)
      {players[currentIndex].stop(); players[currentIndex].setMediaTime(0);}}
     catch (MediaException mediaException) {} currentIndex=-1;}

   public static final void releaseAll ()
    {stopSound();
     for (int i=players.length-1; i>=0; i--) if (players[i]!=null) players[i].close();
     players=null;}

   public static final void setVolume (int volume)
    {SoundPlayer.volume=(byte)volume;
     for (int i=players.length-1; i>=0; i--)
      {if (players[i]!=null)
        ((VolumeControl)((Controllable)players[i]).getControl("VolumeControl")).
	 setLevel(volume);}}

   private static boolean isAnyPlaying ()
    {for (int i=players.length-1; i>=0; i--)
      if (players[i]!=null&&players[i].getState()==Player.STARTED) return true;
     return false;}

  }

import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
  {
   private GameCanvas game;

   public GameMIDlet () 
    {
	 GameUtils.midlet=this;
	 game = new GameCanvas();
	 // The game loop runs on its own thread. When GameCanvas.update returns, the MIDlet destroys itself.
	 new Thread(this).start();
	}

   public void startApp() {SoundPlayer.resumeSound();}

   public void pauseApp() {SoundPlayer.pauseSound(); GameCanvas.stopped=true;}

   public void destroyApp(boolean unconditional) {notifyDestroyed();}

   public void run ()
    {game.update();
	destroyApp(true);
	}

  }

import javax.microedition.lcdui.Graphics;

// A screen that GameCanvas runs: init when a sub-state starts, update every frame, paint every
// repaint.
public interface Updatable
  {void init ();

   void update ();

   void paint (Graphics g);
  }

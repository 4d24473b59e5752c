/*
 * Abstract game state: subclasses keep a numeric state, update, stop, paint and attach to a
 * GameCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameState {
   public abstract void setState(int state);

   public abstract void update();

   public abstract void stop();

   public abstract void attach(GameCanvas canvas);

   public abstract void paint(Graphics g);

   public abstract int getState();
}

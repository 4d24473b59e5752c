/*
 * Abstract task with a kind, title, label and done flag. Subclasses count progress with
 * addProgress and isDone, start and end through onEnter and onExit, and draw their text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
   int kind;
   String title;
   String label;
   boolean done;

   public Widget(int kind) {
      this.kind = kind;
   }

   public abstract boolean isDone();

   public abstract void addProgress(int type, int amount);

   public abstract void onEnter();

   public abstract void onExit();

   public abstract void giveStartItems();

   public abstract String[] getLines(int index);

   public abstract int drawLabel(Graphics g, int x, int y);

   public abstract int drawItem(Graphics g, int x, int y, int anchor);

   public abstract int drawHighlight(Graphics g, int x, int y, int anchor);
}

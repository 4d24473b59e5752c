/*
 * Base class for on-screen actors whose look comes from a table of animation entries, of which one
 * is current at a time. load builds the table from bytes. setFrame and advance switch entries
 * through the shared Sprite, stopping the old animation and restarting the new one. paint draws
 * the current entry at the actor position plus a view offset. When an entry marked as moving the
 * actor ends or is cut short, the actor is shifted by the distance its animation covered.
 */
package unnamed;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public abstract class AnimatedSprite extends Movable {
   public byte state = 0;
   BulletManager manager = null;
   boolean active = true;
   int hp;
   int maxHp;
   private boolean looping = true;
   int frame = 0;
   int nextFrame = 0;
   Sprite sprite;
   FrameInfo[] frames = null;

   /**
    * Each entry takes four consecutive bytes, starting one past offset; e.g. count 3 with offset
    * 10 reads bytes 11 to 22.
    */
   public final void load(byte[] data, int offset) {
      int pos = offset + 1;
      // the entry count is always taken from the first byte of the buffer
      int count = data[0] & 255;
      this.frames = new FrameInfo[count];

      for (int i = 0; i < count; i++) {
         this.frames[i] = new FrameInfo(this, data[pos++], data[pos++], data[pos++], data[pos++]);
      }
   }

   public final int getSpriteId() {
      return this.frames[this.frame].id;
   }

   /**
    * Rejects the current entry. Also rejects a lower-priority entry while the current animation
    * still plays; e.g. a priority 1 request against a running priority 3 entry returns false, but
    * succeeds once that animation has stopped. Entries with mode -1 are neither stopped nor
    * restarted.
    */
   public final boolean setFrame(int destFrame) {
      if (destFrame == this.frame
         || this.frames[destFrame].priority < this.frames[this.frame].priority && !this.sprite.isStopped(this.frames[this.frame].id)) {
         return false;
      } else {
         // The forced offset is applied before the switch, so the interrupted entry's movement is
         // not lost.
         this.applyAnimOffset(true);
         if (this.frames[this.frame].mode != -1) {
            this.sprite.stop(this.frames[this.frame].id);
         }

         this.frame = destFrame;
         if (this.frames[this.frame].mode != -1) {
            this.sprite.restart(this.frames[this.frame].id);
         }

         return true;
      }
   }

   public void paint(Graphics g, int offsetX, int offsetY, boolean flipped) {
      this.sprite.advance(g, this.frames[this.frame].id, this.getX() + offsetX, this.getY() + offsetY, this.frames[this.frame].mode, flipped);
   }

   public abstract void takeDamage(int damage);

   /**
    * The offset is applied before the entry changes, so it is measured on the animation that just
    * finished.
    */
   public void advance() {
      this.applyAnimOffset(false);
      if (this.sprite.isStopped(this.frames[this.frame].id)) {
         this.frame = this.nextFrame;
      }
   }

   /**
    * Moves by last-frame position minus first-frame position; e.g. a last-frame x of 12 and a
    * first-frame x of 2 move the actor 10 in x.
    */
   private void applyAnimOffset(boolean force) {
      if (this.looping) {
         if (this.frames[this.frame].mode != -1) {
            if (this.frames[this.frame].movesActor && (force || this.sprite.isStopped(this.frames[this.frame].id))) {
               this.moveBy(
                  this.sprite.getFrameX(this.frames[this.frame].id, -1) - this.sprite.getFrameX(this.frames[this.frame].id, 0),
                  this.sprite.getFrameY(this.frames[this.frame].id, -1) - this.sprite.getFrameY(this.frames[this.frame].id, 0)
               );
            }
         }
      }
   }
}

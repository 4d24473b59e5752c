/*
 * Shows one small animated effect near a bullet, placed at a jittered offset, with a frame picked
 * from bullet type and facing. The effect draws through draw, not paint, and isFinished reports
 * when that frame's animation has stopped.
 */
package unnamed;

import java.util.Random;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class BulletTrail extends Movable {
   private int offsetX;
   private int offsetY;
   private boolean flipped;
   private int frameIndex;
   private Sprite sprite;
   private Random random = Game.instance.random;

   public BulletTrail(int x, int offsetY, boolean flipped, int bulletType) {
      // Shifting right by one clears the sign bit, so the remainder falls in 0..6 and the jitter
      // in -3..3. For example, a remainder of 0 moves it 3 left.
      this.offsetX = x + (this.random.nextInt() >>> 1) % 7 - 3;
      this.offsetY = offsetY + (this.random.nextInt() >>> 1) % 5 - 2;
      this.flipped = flipped;
      // Type 2 uses frame 2 (or 4 if flipped), type 3 uses 0 (or 3), and any other type uses 1 (or
      // 5).
      if (bulletType == 2) {
         if (!this.flipped) {
            this.frameIndex = 2;
         } else {
            this.frameIndex = 4;
         }
      } else if (bulletType == 3) {
         if (!this.flipped) {
            this.frameIndex = 0;
         } else {
            this.frameIndex = 3;
         }
      } else if (!this.flipped) {
         this.frameIndex = 1;
      } else {
         this.frameIndex = 5;
      }

      this.sprite = Sprite.load(null, "zidandiaoluo.pak", true, 1);
      this.sprite.restart(this.frameIndex);
      this.index = 0;
   }

   @Override
   public final void paint(Graphics g, int x, int y, boolean flipped) {
   }

   public final void draw(Graphics g, int x, int y) {
      this.sprite.paintFrame(g, this.frameIndex, this.offsetX + x, this.offsetY + y, 1);
   }

   public final boolean isFinished() {
      return this.sprite.isStopped(this.frameIndex);
   }
}

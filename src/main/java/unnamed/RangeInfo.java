/*
 * Bundles a rectangle and a speed; construction leaves every field at zero.
 */
package unnamed;

final class RangeInfo {
   int left;
   int top;
   int width;
   int height;
   int speed;

   RangeInfo(EnemyData data) {
   }
}

/*
 * Holds a package-visible byte array field, which is null after construction.
 */
package unnamed;

final class ByteHolder {

   byte[] data = null;


   ByteHolder(MapLoader loader) {
   }
}

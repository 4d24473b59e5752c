/*
 * Keeps one vibration on/off setting as a one-byte record in RecordStorage, under a key the caller
 * chooses. save writes the byte and load reads it back into vibrateOn. Both methods return false
 * instead of throwing when the storage call or the read fails.
 */
package unnamed;

import app.engine.FontWidths;
import app.engine.RecordStorage;
import java.io.DataInputStream;
import java.io.IOException;

public final class FlagStore extends FontWidths {
   boolean vibrateOn = true;
   boolean saveExists = false;

   public final boolean save(RecordStorage storage, String key) {
      // The record is exactly one byte, 1 for on and 0 for off, so load reads one byte back.
      byte[] data = new byte[]{(byte)(this.vibrateOn?1:0)};

      try {
         storage.save(key, data);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   public final boolean load(RecordStorage storage, String key) {
      DataInputStream stream;
      // A null stream means no record exists for this key, so vibrateOn keeps its current value
      // and the caller gets false.
      if((stream = storage.load(key)) == null) {
         return false;
      } else {
         boolean ok = true;

         try {
            // Any byte other than 1 reads as off. If the read throws, vibrateOn stays as it was,
            // the result is false, and the finally block still closes the stream.
            this.vibrateOn = stream.readByte() == 1;
         } catch (IOException e) {
            ok = false;
            e.printStackTrace();
         } finally {
            try {
               if(stream != null) {
                  stream.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }

         return ok;
      }
   }
}

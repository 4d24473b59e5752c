/*
 * Keeps named binary records in one MIDP record store, where each record is the name in modified
 * UTF-8 (with its two-byte length prefix) followed by the raw payload. Both save and load first
 * find a record by scanning every record and comparing its stored name. They then write or read
 * that record and close the store in a finally block, whatever the outcome. So each instance from
 * open serves one save or load, and later calls need a fresh open.
 */
package app.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {
    private RecordStore store;

    private RecordStorage(String name) throws RecordStoreException {
        // Creates the store if it is missing; auth mode 0 with false keeps it private to this
        // suite and not writable by others.
        store = RecordStore.openRecordStore(name, true, 0, false);
    }

    /**
     * Any record store error while opening yields null, so callers must check for null.
     */
    public static final RecordStorage open(String name) {
        try {
            return new RecordStorage(name);
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }
        return null;
    }

    public final void save(String recordName, byte[] data) throws RecordStoreException {
        // -1 means no record carries this name, so a new one is added; otherwise the existing
        // record is overwritten in place, keeping one record per name.
        int recordId = findRecordId(recordName);

        byte[] encoded = encodeRecord(recordName, data);

        try {
            if (recordId == -1) {
                store.addRecord(encoded, 0, encoded.length);
            } else {
                store.setRecord(recordId, encoded, 0, encoded.length);
            }
        } finally {
            close();
        }
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    private static byte[] encodeRecord(String name, byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(name);
            dos.write(data);
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bos.close();
                dos.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static DataInputStream decodeRecord(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);
        try {
            // Leaves the stream just past the name, so the caller reads only the payload from it.
            dis.readUTF(); // consume record name
            return dis;
        } catch (IOException e) {
            return null;
        }
    }

    public final DataInputStream load(String recordName) {
        int recordId;
        try {
            // Both a -1 from the lookup and any exception while reading give null, and the store
            // is still closed.
            if ((recordId = findRecordId(recordName)) == -1)
                return null;
            return decodeRecord(store.getRecord(recordId));
        } catch (Exception e) {
            return null;
        } finally {
            close();
        }
    }

    private final int findRecordId(String name) {
        int id = -1;
        RecordEnumeration enumeration = null;
        try {
            enumeration
                    = store.enumerateRecords(null, null, false);
            // Record ids need not be contiguous, so they come from the enumeration, which is read
            // numRecords times. Each lookup costs one full getRecord per record in the store.
            int count = enumeration.numRecords();
            for (int i = 1; i <= count; i++) {
                int recordId = enumeration.nextRecordId();
                byte[] recordData = store.getRecord(recordId);
                ByteArrayInputStream bis = new ByteArrayInputStream(recordData);
                DataInputStream dis = new DataInputStream(bis);
                String storedName;
                if ((storedName = dis.readUTF()) != null && storedName.equals(name))
                    return recordId;
            }
            return id;
        } catch (Exception e) {
            // Any read failure, such as a record too short to hold a name, ends the whole search
            // with -1 rather than moving to the next record.
            return id;
        } finally {
            // destroy releases the enumeration on every exit path, including the early return on a
            // match.
            if (enumeration != null)
                enumeration.destroy();
        }
    }
}

/*
 * Loads a resource into EnemyData records. load reads the bytes and parse splits them, so getEntry
 * and size depend on a successful load.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class PakFile {
    
    public PakFile() {
        entries = null;
    }

    /**
     * data[0] holds the count n and data[1..n] hold the byte lengths, with records starting at n +
     * 1; for {2, 5, 3, ...} they start at 3 and 8. The null check makes later calls keep the first
     * result.
     */
    private boolean parse(byte[] data) {
        if (entries == null) {
            entries = new EnemyData[data[0]];
            int offset = 1 + data[0];
            for (int i = 0; i < (data[0]); i++) {
                entries[i] = new EnemyData(data, offset);
                offset += data[i + 1];
                entries[i].kind = (byte) i;
            }
        }
        return true;
    }

    public final boolean load(String path) {
        if (!(path.indexOf(47) == 0)) {
            path = (new StringBuffer("/")).append(path).toString();
        }

//加载资源文件
        InputStream in = null;
        try {
            in = "".getClass().getResourceAsStream(path);
            // Two-byte big-endian length prefix.
            int length = (in.read()) << 8;
            length += in.read();
            byte[] data = new byte[length];
            new DataInputStream(in).readFully(data);
            if (length >= 0) {
                parse(data);
                System.gc();
                Thread.yield();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }
    private EnemyData[] entries;

    final EnemyData getEntry(int index) {
        return entries[index];
    }

    final int size() {
        return entries.length;
    }
}

/*
 * Loads an animated sprite from a class-path resource, then draws and animates it. Loading
 * rebuilds each frame as a complete PNG byte stream from stored chunk bodies plus fixed header and
 * end chunks, then decodes one Image per palette that some part uses. Frames are grouped into part
 * sets, each a list of frame images with offsets and flip flags, and sequences step through part
 * sets over time. The decoded SpriteData is cached by resource path and shared between Sprite
 * objects, while each Sprite has its own play state per sequence. advance draws and steps a
 * sequence, and the collision methods test the part rectangles of the current step.
 */
package app.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    /**
     * Shared through the cache with every sprite loaded from the same path, so changes to it reach
     * all of them.
     */
    private SpriteData data = null;
    /**
     * Per-instance play state with one entry per sequence, filled by initState.
     */
    private AnimationState state = new AnimationState();
    /**
     * Rebuilt PNG buffer per frame; only readData fills it, so a sprite served from the cache
     * leaves it null.
     */
    private byte[][] frameBytes;
    private static Hashtable cache = new Hashtable();
    /**
     * A value of 1 or less draws the decoded images, 2 rebuilds each image on every paint, and
     * above 2 draws nothing and makes tintFrame return early.
     */
    private byte mode = (byte) 1;
    private String name;

    public static final void evict(String name) {
        // A name without a leading slash gets one, so "a" and "/a" share one key and the resource
        // is looked up from the class-path root.
        String key = name.indexOf('/') != 0 ? "/".concat(String.valueOf(name)) : name;
        cache.remove(key);
    }

    public static final void evictSprite(Sprite sprite) {
        // Removing a key affects only later loads; sprites already loaded keep their data.
        cache.remove(sprite.name);
    }

    public static final Sprite load(Sprite instance, String name, boolean compact, int flags) {
        Sprite sprite = new Sprite();
        sprite.name = name.indexOf('/') != 0 ? "/".concat(String.valueOf(name)) : name;
        // A cache hit shares the SpriteData and skips reading. A miss reads the resource and
        // caches it only after both reading and initState succeed.
        if (cache.containsKey(sprite.name)) {
            sprite.data = (SpriteData) cache.get(sprite.name);
            sprite.initState();
        } else {
            try {
                // "".getClass() is String, whose getResourceAsStream treats a leading slash as an
                // absolute class-path name.
                sprite.readData("".getClass().getResourceAsStream(sprite.name));
                sprite.initState();
                cache.put(sprite.name, sprite.data);
            } catch (Exception e) {
                // On any failure the partly read data is dropped and null is returned, so nothing
                // is cached and callers must check for null.
                e.printStackTrace();
                sprite.clearImages();
                sprite.clearImages();
                sprite.frameBytes = null;
                sprite.data.frames = null;
                sprite.data.frameStart = null;
                sprite.data.flags = null;
                sprite.data.widths = null;
                sprite.data.heights = null;
                sprite.data.partFrames = null;
                sprite.data.partOffsetX = null;
                sprite.data.partOffsetY = null;
                sprite.data.boundWidth = null;
                sprite.data.boundHeight = null;
                sprite.data.partFlags = null;
                sprite.data.sequenceFrames = null;
                sprite.data.sequenceOffsetX = null;
                sprite.data.sequenceOffsetY = null;
                sprite.data.sequenceFlags = null;
                sprite = null;
                System.gc();
                Thread.yield();
            }
        }
        return sprite;
    }

    private void readData(InputStream in) throws IOException {
        try {
            byte[] buf = new byte[4];
            byte[] sbuf = new byte[2];
            data = new SpriteData(this);
            // The palette count is one byte; each palette is stored as a four-byte body length,
            // then the body and four trailing bytes.
            int frameCount = in.read();
            data.frames = new byte[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                readFully(in, buf, 0, 4);
                // The buffer gets 12 bytes beyond the body: 8 in front and the 4 trailing bytes
                // read after it. For example, a 48-byte body gives a 60-byte buffer with 52 bytes
                // read at offset 8.
                int len = CrcUtil.readInt(buf, 0) + 12;
                data.frames[i] = new byte[len];
                readFully(in, data.frames[i], 8, len - 8);
                // chunk length and type are written in front of the stored data
                CrcUtil.writeInt(len - 12, data.frames[i], 0);
                CrcUtil.writeInt(1347179589, data.frames[i], 4);
            }
            data.frameCount = in.read();
            frameBytes = new byte[data.frameCount][];
            data.frameStart = new byte[data.frameCount];
            data.images = new Image[data.frameCount][];
            data.widths = new byte[data.frameCount];
            data.heights = new byte[data.frameCount];
            data.flags = new byte[data.frameCount];
            for (int i = 0; i < data.frameCount; i++) {
                readFully(in, buf, 0, 4);
                // Total size of the rebuilt PNG for this frame; the writes below must fill it
                // exactly.
                int len = CrcUtil.readInt(buf, 0);
                frameBytes[i] = new byte[len];
                // The low six bits of the flags give the index of this frame's first palette in
                // data.frames, and bit 64 adds the extra chunk below.
                data.flags[i] = (byte) in.read();
                // Number of image slots, one per palette the frame may be drawn with; part flags
                // pick a slot with their low four bits, which must stay below this count.
                int imgCount = in.read();
                data.images[i] = new Image[imgCount];
                // rebuild a full PNG stream: signature, header, palette, optional transparency, data and end chunks
                CrcUtil.writeInt(-1991225785, frameBytes[i], 0);
                CrcUtil.writeInt(218765834, frameBytes[i], 4);
                int pos = 8;
                // Adds 4 read length bytes, 4 type bytes and 17 read bytes (13 header data plus 4
                // trailing), so pos ends at 33, the offset where palettes are later swapped in.
                pos = (pos = (pos = pos + readFully(in, frameBytes[i], pos, 4))
                        + CrcUtil.writeInt(1229472850, frameBytes[i], pos))
                        + readFully(in, frameBytes[i], pos, 17);
                // Width and height are the first two header ints, read back at 33-17 and 33-13.
                // The byte cast keeps the low 8 bits, which are read back with & 0xff, giving 0 to
                // 255.
                data.widths[i] = (byte) CrcUtil.readInt(frameBytes[i], pos - 17);
                data.heights[i] = (byte) CrcUtil.readInt(frameBytes[i], pos - 13);
                data.frameStart[i] = (byte) (data.flags[i] & 63);
                int imgIdx = 0;
                // The frame's first palette fills the slot, and each other palette for this frame
                // is later copied over the same bytes, so they must all have the same length.
                System.arraycopy(data.frames[data.frameStart[i] + imgIdx], 0,
                        frameBytes[i], pos,
                        data.frames[data.frameStart[i] + imgIdx].length);
                pos += data.frames[data.frameStart[i] + imgIdx].length;
                if ((data.flags[i] & 64) != 0) {
                    // A chunk of length 1 whose single data byte is 0, followed by its four fixed
                    // trailing bytes.
                    pos += CrcUtil.writeInt(1, frameBytes[i], pos);
                    pos += CrcUtil.writeInt(1951551059, frameBytes[i], pos);
                    frameBytes[i][pos] = (byte) 0;
                    pos++;
                    pos += CrcUtil.writeInt(1088870502, frameBytes[i], pos);
                }
                pos += readFully(in, frameBytes[i], pos, 4);
                pos += CrcUtil.writeInt(1229209940, frameBytes[i], pos);
                // The data chunk body and its trailing bytes fill everything up to the last 12
                // bytes, which the end chunk below takes: length 0, type and trailing bytes.
                pos += readFully(in, frameBytes[i], pos, len - pos - 12);
                pos += CrcUtil.writeInt(0, frameBytes[i], pos);
                pos += CrcUtil.writeInt(1229278788, frameBytes[i], pos);
                CrcUtil.writeInt(-1371381630, frameBytes[i], pos);
            }
            // Each part set holds a part count, anchor x and y, and bound width and height, then
            // per part a frame number, x and y offsets and flags.
            data.partSetCount = in.read();
            if (data.partSetCount > 0) {
                data.partFrames = new byte[data.partSetCount][];
                data.partOffsetX = new short[data.partSetCount][];
                data.partOffsetY = new short[data.partSetCount][];
                data.partFlags = new byte[data.partSetCount][];
                data.anchorX = new short[data.partSetCount];
                data.anchorY = new short[data.partSetCount];
                data.boundWidth = new short[data.partSetCount];
                data.boundHeight = new short[data.partSetCount];
                for (int i = 0; i < data.partSetCount; i++) {
                    int j = in.read();
                    readFully(in, sbuf, 0, 2);
                    data.anchorX[i] = CrcUtil.readShort(sbuf, 0);
                    readFully(in, sbuf, 0, 2);
                    data.anchorY[i] = CrcUtil.readShort(sbuf, 0);
                    readFully(in, sbuf, 0, 2);
                    data.boundWidth[i] = CrcUtil.readShort(sbuf, 0);
                    readFully(in, sbuf, 0, 2);
                    data.boundHeight[i] = CrcUtil.readShort(sbuf, 0);
                    data.partFrames[i] = new byte[j];
                    data.partOffsetX[i] = new short[j];
                    data.partOffsetY[i] = new short[j];
                    data.partFlags[i] = new byte[j];
                    for (int k = 0; k < j; k++) {
                        data.partFrames[i][k] = (byte) in.read();
                        readFully(in, sbuf, 0, 2);
                        data.partOffsetX[i][k] = CrcUtil.readShort(sbuf, 0);
                        readFully(in, sbuf, 0, 2);
                        data.partOffsetY[i][k] = CrcUtil.readShort(sbuf, 0);
                        data.partFlags[i][k] = (byte) in.read();
                        int imgIdx = data.partFlags[i][k] & 0xf;
                        int frameNum = data.partFrames[i][k] & 0xff;
                        // Images are decoded only for frame and palette pairs that some part
                        // names, and each pair only once; frameBytes keeps the last palette
                        // swapped in.
                        if (data.images[frameNum][imgIdx] == null) {
                            // swap in the palette right after the header chunk
                            System.arraycopy(data.frames[data.frameStart[frameNum] + imgIdx], 0,
                                    frameBytes[frameNum], 33,
                                    data.frames[data.frameStart[frameNum] + imgIdx].length);
                            data.images[frameNum][imgIdx] = Image.createImage(
                                    frameBytes[frameNum], 0,
                                    frameBytes[frameNum].length);
                        }
                    }
                }
            }
            // Each sequence holds a step count, anchor x and y, then per step a part set key, x
            // and y offsets, and flags whose low four bits give ticks and whose bits 0x30 give the
            // flip style.
            data.sequenceCount = in.read();
            if (data.sequenceCount > 0) {
                data.sequenceFrames = new byte[data.sequenceCount][];
                data.sequenceOffsetX = new short[data.sequenceCount][];
                data.sequenceOffsetY = new short[data.sequenceCount][];
                data.sequenceFlags = new byte[data.sequenceCount][];
                data.sequenceAnchorX = new short[data.sequenceCount];
                data.sequenceAnchorY = new short[data.sequenceCount];
                for (int i = 0; i < data.sequenceCount; i++) {
                    int len = in.read();
                    readFully(in, sbuf, 0, 2);
                    data.sequenceAnchorX[i] = CrcUtil.readShort(sbuf, 0);
                    readFully(in, sbuf, 0, 2);
                    data.sequenceAnchorY[i] = CrcUtil.readShort(sbuf, 0);
                    data.sequenceFrames[i] = new byte[len];
                    data.sequenceOffsetX[i] = new short[len];
                    data.sequenceOffsetY[i] = new short[len];
                    data.sequenceFlags[i] = new byte[len];
                    for (int j = 0; j < len; j++) {
                        data.sequenceFrames[i][j] = (byte) in.read();
                        readFully(in, sbuf, 0, 2);
                        data.sequenceOffsetX[i][j] = CrcUtil.readShort(sbuf, 0);
                        readFully(in, sbuf, 0, 2);
                        data.sequenceOffsetY[i][j] = CrcUtil.readShort(sbuf, 0);
                        data.sequenceFlags[i][j] = (byte) in.read();
                    }
                }
            }
        } catch (Throwable t) {
            // Keeps the original throwable type so that load's catch sees it; the finally closes
            // the stream on every path.
            throw rethrow(t);
        } finally {
            in.close();
        }
    }

    private void initState() {
        // With no sequences the state arrays stay null, so the sequence methods must not be
        // called.
        if (data.sequenceCount > 0) {
            state.playState = new byte[data.sequenceCount];
            state.frameTicks = new byte[data.sequenceCount];
            state.frameIndex = new byte[data.sequenceCount];
            // -2 marks a sequence not yet started; advance reads its loop count on the first call.
            for (int i = 0; i < data.sequenceCount; i++)
                state.playState[i] = -2;
        }
    }

    private void clearImages() {
        data.images = null;
    }

    public final void tintFrame(int frame, int scale, int x) {
        if (mode > (byte) 1)
            return;
        int w = data.widths[frame] & 0xff;
        int h = data.heights[frame] & 0xff;
        // Reads only image slot 0 of the frame, at the width and height taken from its header.
        int[] pixels = new int[w * h];
        data.images[frame][0].getRGB(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int px = 0; px < w; px++) {
                int idx = px + y * w;
                if ((pixels[idx] & 0xFF000000) != 0) {
                    // The shift moves the low (blue) byte into alpha and drops the rest, and the
                    // OR sets pure green. So 0xFF000080 becomes 0x8000FF00, while 0xFFFFFFFF gets
                    // alpha 0xFF and is cleared to 0.
                    pixels[idx] = pixels[idx] << 24 | 0x0000FF00;
                    if ((pixels[idx] & 0xFF000000) == 0xFF000000)
                        pixels[idx] = 0;
                } else {
                    pixels[idx] = 0;
                }
            }
        }
        // Stores into the shared SpriteData, so every sprite loaded from this path draws the
        // tinted image.
        data.images[frame][0] = Image.createRGBImage(pixels, w, h, true);
    }

    private int getBoundWidth(int set) {
        return (int) data.boundWidth[set];
    }

    private int getBoundHeight(int set) {
        return (int) data.boundHeight[set];
    }

    private int getPartCount(int set) {
        return data.partFrames[set].length;
    }

    /**
     * Draws every part of part set key at x, y; bit 16 of style mirrors the set vertically and bit
     * 32 horizontally, inside its bounds.
     */
    public final void paint(Graphics g, int key, int x, int y, int style) {
        int count = getPartCount(key);
        for (int i = 0; i < count; i++) {
            int ox = (int) data.partOffsetX[key][i];
            int oy = (int) data.partOffsetY[key][i];
            if ((style & 16) != 0) {
                // Mirrors the part about the centre of the set, anchor plus half the bound: the
                // new top is 2 * anchor + bound - offset - part height.
                oy = (int) (data.anchorY[key] << 1) + getBoundHeight(key)
                        - data.partOffsetY[key][i]
                        - (data.heights[data.partFrames[key][i] & 0xff] & 0xff);
            }
            // With anchor 0, bound 40, offset 5 and part width 10, the part moves from 5..15 to
            // 25..35.
            if ((style & 32) != 0) {
                ox = (int) (data.anchorX[key] << 1) + getBoundWidth(key)
                        - data.partOffsetX[key][i]
                        - (data.widths[data.partFrames[key][i] & 0xff] & 0xff);
            }
            int pf = data.partFrames[key][i] & 0xff;
            // The XOR lets a part's own flip flags cancel the requested flip. The low four bits
            // pick the palette slot, so a style with low bits set would also change the slot.
            int partStyle = data.partFlags[key][i] ^ style;
            int imgIdx = partStyle & 15;
            Image img;
            if (mode == 2) {
                // Copies the palette into the frame's PNG at offset 33 and decodes a fresh image
                // on every paint.
                System.arraycopy(
                        data.frames[data.frameStart[pf] + imgIdx],
                        0, frameBytes[pf], 33,
                        data.frames[data.frameStart[pf] + imgIdx].length);
                img = Image.createImage(frameBytes[pf], 0,
                        frameBytes[pf].length);
            } else if (mode <= (byte) 2) {
                img = data.images[pf][imgIdx];
            } else {
                continue;
            }
            if ((partStyle & 48) == 0) {
                g.drawImage(img, ox + x, oy + y, Graphics.TOP | Graphics.LEFT);
            } else {
                // (partStyle & 48) >> 4 gives 1, 2 or 3, which match the MIDP game Sprite
                // constants TRANS_MIRROR_ROT180 (vertical flip), TRANS_MIRROR and TRANS_ROT180.
                g.drawRegion(img, 0, 0,
                        data.widths[pf] & 0xff,
                        data.heights[pf] & 0xff,
                        (partStyle & 48) >> 4,
                        ox + x, oy + y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final void paintFrame(Graphics g, int idx, int x, int y, int loop) {
        advance(g, idx, x, y, loop, true);
    }

    /**
     * Shows the current step of sequence idx and counts down its ticks. loop is the number of
     * passes, -1 repeats forever, and anything below -1 does nothing. playState holds -3 for
     * stopped, -2 for not started, and otherwise the passes left.
     */
    public final void advance(Graphics g, int idx, int x, int y, int loop, boolean draw) {
        boolean endFrame = false;
        boolean shouldStep = false;
        int frameI = state.frameIndex[idx] & 0xff;
        if (loop < -1)
            return;
        switch (state.playState[idx]) {
            case -3:
                return;
            case -2:
                state.playState[idx] = (byte) loop;
                state.frameIndex[idx] = (byte) 0;
                frameI = 0;
                break;
        }
        int si = state.frameIndex[idx] & 0xff;
        if (si < 0 || si >= data.sequenceFrames[idx].length) {
            state.frameTicks[idx] = 0;
        } else {
            // A fresh step loads its tick count from the low four bits of its flags; with 3, the
            // step is drawn on 3 calls and moves on at the third.
            if (state.frameTicks[idx] == 0)
                state.frameTicks[idx] = (byte) (data.sequenceFlags[idx][si] & 0xf);
            if (draw) {
                paint(g, data.sequenceFrames[idx][si] & 0xff,
                        x + (int) data.sequenceOffsetX[idx][si],
                        y + (int) data.sequenceOffsetY[idx][si],
                        data.sequenceFlags[idx][si] & 0x30);
            }
            state.frameTicks[idx]--;
            if (state.frameTicks[idx] == 0)
                shouldStep = true;
        }
        if (shouldStep) {
            // Stepping past the last step wraps to 0 and counts one finished pass.
            endFrame = frameI == data.sequenceFrames[idx].length - 1;
            frameI = frameI == data.sequenceFrames[idx].length - 1 ? 0 : frameI + 1;
            state.frameIndex[idx] = (byte) frameI;
        }
        // With loop 2 the sequence plays through twice, then playState reaches 0 and becomes -3.
        // With loop 0 it stops after the first call, having drawn step 0 once.
        if (endFrame && state.frameIndex[idx] == 0 && state.playState[idx] > 0)
            state.playState[idx]--;
        if (state.playState[idx] == 0)
            state.playState[idx] = -3;
    }

    public final void restart(int idx) {
        // Only a stopped sequence is reset; the next advance gives it the new loop count and step
        // 0.
        if (state.playState[idx] == -3) {
            state.playState[idx] = -2;
            state.frameTicks[idx] = (byte) 0;
        }
    }

    public final void stop(int idx) {
        state.playState[idx] = -3;
        state.frameTicks[idx] = 0;
    }

    public final boolean isStopped(int idx) {
        return state.playState[idx] == -3;
    }

    private int getFrameIndex(int idx) {
        return state.frameIndex[idx] & 0xff;
    }

    public final int getFrameX(int idx, int offset) {
        // A negative offset asks for the current step; once the sequence is stopped, the last step
        // is used instead of the stored index.
        return offset < 0
                ? (state.playState[idx] == -3
                        ? (int) data.sequenceOffsetX[idx][data.sequenceFrames[idx].length - 1]
                        : (int) data.sequenceOffsetX[idx][getFrameIndex(idx)])
                : (int) data.sequenceOffsetX[idx][offset];
    }

    public final int getFrameY(int idx, int offset) {
        return offset < 0
                ? (state.playState[idx] == -3
                        ? (int) data.sequenceOffsetY[idx][data.sequenceFrames[idx].length - 1]
                        : (int) data.sequenceOffsetY[idx][getFrameIndex(idx)])
                : (int) data.sequenceOffsetY[idx][offset];
    }

    public final int getFrameWidth(int idx) {
        // Bound width of the part set shown at the current step, or at the last step once stopped.
        return state.playState[idx] == -3
                ? getBoundWidth(data.sequenceFrames[idx][data.sequenceFrames[idx].length - 1] & 0xff)
                : getBoundWidth(data.sequenceFrames[idx][getFrameIndex(idx)] & 0xff);
    }

    public final int getFrameHeight(int idx) {
        return state.playState[idx] == -3
                ? getBoundHeight(data.sequenceFrames[idx][data.sequenceFrames[idx].length - 1] & 0xff)
                : getBoundHeight(data.sequenceFrames[idx][getFrameIndex(idx)] & 0xff);
    }

    public final boolean collides(int idx1, int x1, int y1,
            int x2, int y2, int w, int h) {
        // Tests each part rectangle of the current step, moved by the step offset, against the
        // rectangle x2, y2, w, h, and returns true on the first overlap.
        int frame = getFrameIndex(idx1);
        int setKey = data.sequenceFrames[idx1][frame] & 0xff;
        x1 += (int) data.sequenceOffsetX[idx1][frame];
        y1 += (int) data.sequenceOffsetY[idx1][frame];
        int count = getPartCount(setKey);
        for (int i = 0; i < count; i++) {
            int pf = data.partFrames[setKey][i] & 0xff;
            if (BitmapFont.rectsOverlap(x1 + (int) data.partOffsetX[setKey][i],
                    y1 + (int) data.partOffsetY[setKey][i],
                    data.widths[pf] & 0xff,
                    data.heights[pf] & 0xff,
                    x2, y2, w, h))
                return true;
        }
        return false;
    }

    public final boolean collidesWith(int idx1, int x1, int y1,
            Sprite other, int idx2, int x2, int y2) {
        int frame1 = getFrameIndex(idx1);
        int key1 = data.sequenceFrames[idx1][frame1] & 0xff;
        x1 += (int) data.sequenceOffsetX[idx1][frame1];
        y1 += (int) data.sequenceOffsetY[idx1][frame1];
        int frame2 = other.getFrameIndex(idx2);
        int key2 = other.data.sequenceFrames[idx2][frame2] & 0xff;
        x2 += (int) other.data.sequenceOffsetX[idx2][frame2];
        y2 += (int) other.data.sequenceOffsetY[idx2][frame2];
        int count1 = getPartCount(key1);
        int count2 = other.getPartCount(key2);
        // Checks every pair of parts, count1 times count2 tests, returning on the first overlap.
        for (int i = 0; i < count1; i++) {
            for (int j = 0; j < count2; j++) {
                int pf1 = data.partFrames[key1][i] & 0xff;
                int pf2 = other.data.partFrames[key2][j] & 0xff;
                if (BitmapFont.rectsOverlap(
                        x1 + (int) data.partOffsetX[key1][i],
                        y1 + (int) data.partOffsetY[key1][i],
                        data.widths[pf1] & 0xff,
                        data.heights[pf1] & 0xff,
                        x2 + (int) other.data.partOffsetX[key2][j],
                        y2 + (int) other.data.partOffsetY[key2][j],
                        other.data.widths[pf2] & 0xff,
                        other.data.heights[pf2] & 0xff))
                    return true;
            }
        }
        return false;
    }

    // reads len bytes in full, where a single read may return fewer
    private static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        // DataInputStream adds no buffering, so nothing past len is taken from in, and a short
        // stream raises EOFException. Returning len lets callers add it to pos in one expression.
        new DataInputStream(in).readFully(b, off, len);
        return len;
    }

    // rethrows any throwable unchanged, checked ones included
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        // The unchecked cast to T makes the compiler treat the throw as unchecked; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) e;
    }
}

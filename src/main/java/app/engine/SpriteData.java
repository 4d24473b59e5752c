/*
 * Holds package-visible arrays, counts and a two-level table of LCDUI images, with no methods;
 * neither constructor assigns a field, so every array starts null and every count zero.
 */
package app.engine;

import javax.microedition.lcdui.Image;

final class SpriteData {
    byte[][] frames;
    int frameCount;
    byte[] flags;
    Image[][] images;
    byte[] widths;
    byte[] heights;
    byte[] frameStart;
    int partSetCount;
    byte[][] partFrames;
    short[] anchorX;
    short[] anchorY;
    short[] boundWidth;
    short[] boundHeight;
    short[][] partOffsetX;
    short[][] partOffsetY;
    byte[][] partFlags;
    int sequenceCount;
    byte[][] sequenceFrames;
    short[][] sequenceOffsetX;
    short[][] sequenceOffsetY;
    short[] sequenceAnchorX;
    short[] sequenceAnchorY;
    byte[][] sequenceFlags;

    /**
     * Both constructors end up running this empty body.
     */
    private SpriteData() {
    }

    SpriteData(Sprite sprite) {
        this();
    }

}

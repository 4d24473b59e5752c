package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Movable {
    private int posX;
    private int posY;
    private int prevX;
    private int prevY;
    int index;
    byte facing;
    
    public Movable() {
        this.posX = 0;
        this.posY = 0;
        this.prevX = 0;
        this.prevY = 0;
        this.facing = 0;
    }
    
    public final void moveBy(final int n, final int n2) {
        this.prevX = this.posX;
        this.posX += n;
        this.prevY = this.posY;
        this.posY += n2;
    }
    
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }
    
    public final int getX() {
        return this.posX;
    }
    
    public final int getY() {
        return this.posY;
    }
    
    public int getRawX() {
        return this.posX;
    }
    
    public int getRawY() {
        return this.posY;
    }
    
    public final int getPrevX() {
        return this.prevX;
    }
    
    public final int getPrevY() {
        return this.prevY;
    }
    
    public abstract void paint(final Graphics p0, final int p1, final int p2, final boolean p3);
}

package unnamed;

final class FrameInfo {
    byte frame;
    byte offsetX;
    byte offsetY;
    boolean flipX;
    boolean flipY;

    public FrameInfo(AnimatedSprite entity, byte f, byte ox, byte oy, byte trans) {
        super();
        this.frame = f;
        this.offsetX = ox;
        this.offsetY = oy;
        
        if (trans == 1 || trans == 3) {
            this.flipX = true;
        } else {
            this.flipX = false;
        }
        
        if (trans == 2 || trans == 3) {
            this.flipY = true;
            return;
        }
        
        this.flipY = false;
    }
}

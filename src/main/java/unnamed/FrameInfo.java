package unnamed;

final class FrameInfo {
    byte id;
    byte mode;
    byte priority;
    boolean movesActor;
    boolean moveFrame;

    public FrameInfo(AnimatedSprite entity, byte f, byte ox, byte oy, byte trans) {
        super();
        this.id = f;
        this.mode = ox;
        this.priority = oy;
        
        if (trans == 1 || trans == 3) {
            this.movesActor = true;
        } else {
            this.movesActor = false;
        }
        
        if (trans == 2 || trans == 3) {
            this.moveFrame = true;
            return;
        }
        
        this.moveFrame = false;
    }
}

/*
 * Holds one frame entry: id, mode and priority bytes plus two flags unpacked from flags, where 1
 * sets movesActor, 2 sets moveFrame, 3 sets both and any other value sets neither.
 */
package unnamed;

final class FrameInfo {
    byte id;
    byte mode;
    byte priority;
    boolean movesActor;
    boolean moveFrame;

    public FrameInfo(AnimatedSprite entity, byte id, byte mode, byte priority, byte flags) {
        super();
        this.id = id;
        this.mode = mode;
        this.priority = priority;
        
        if (flags == 1 || flags == 3) {
            this.movesActor = true;
        } else {
            this.movesActor = false;
        }
        
        if (flags == 2 || flags == 3) {
            this.moveFrame = true;
            return;
        }
        
        this.moveFrame = false;
    }
}

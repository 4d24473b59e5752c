/*
 * Abstract base for a state with update, render and enter/exit hooks; the protected active flag,
 * which subclasses may set, is reported by isActive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ChainState
{
    protected boolean active;
    protected boolean needsRestart;

    public abstract void update();
    public final boolean isActive() {
        return active;
    }
    public abstract void render(Graphics g);
    public abstract void onEnter();
    public abstract void onExit();
}

/*
 * Animates a wipe of thirteen black vertical bars: onEnter starts them 20 wide and shrinking,
 * onExit starts them empty and growing, and each update changes the width by two until active is
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WipeTransition extends ChainState {

//画黑条
    public final void render(Graphics graphics) { 
        graphics.setColor(0);
        for (int i = 0; i < 13; i++) {
            // Bars sit 20 pixels apart, so a width of 20 covers x from 0 to 260 solidly.
            graphics.fillRect(i * 20, 0, barWidth, 320);
        }
    }

    public final void update() {
        if (active) {
            return;
        }
        if (needsRestart) {
            if (barWidth <= 0) {
                active = true;
            }
            barWidth -= 2;
            return;
        }
        if (barWidth >= 20) {
            active = true;
        }
        barWidth += 2;
    }

    public final void onExit() {
        barWidth = 0;
        needsRestart = false;
        active = false;
    }

    public final void onEnter() {
        barWidth = 20;//条宽度
        needsRestart = true;
        active = false;
    }
    private int barWidth;
}

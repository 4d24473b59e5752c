/*
 * Plays an intro in three states. State 0 scrolls wrapped text upward, state 1 holds a background
 * and title while fadeTimer counts down, and state 2 counts it back up before moving to scene 6.
 * getNextScene advances tick and the timers, and draw only reads them, so the scroll speed depends
 * on how often the engine calls getNextScene. onEnter resets the state and loads the background,
 * and onLeave drops it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;

public final class PrologueScreen extends Scene
{
	private static int textWidth = 220;
	private int tick;
	private int state;
	private String[] textLines = null;
	private int fadeTimer;
	private int fadeDuration = 30;
	private Image background;
	private static PrologueScreen instance;

	public static PrologueScreen getInstance()
	{
		if ( instance == null )
		{
			instance = new PrologueScreen();
		}
		return instance;
	}

	private PrologueScreen()
	{
		super( 13 );
		// Lines are wrapped to 220 px, measured with the widths of two sample characters from the
		// scene font.
		textLines = GfxUtil.wrapText( Shared.assets.prologueText, textWidth, font.charWidth('\u963f'), font.charWidth('2') );
	}

	public final void draw( Graphics g )
	{
		switch(state)
		{
		case 0:
			int vy = 0;
			for (int i = 0; i < textLines.length; ++i )
			{
				// Line i sits 20 px per index below the screen bottom and rises 3 px per tick.
				// With 10 lines and a 320 px screen the last line passes the top at tick 167,
				// which starts state 1.
				vy = screenHeight + i * 20 - (tick * 3);
				g.setColor( 0xffffff );
                 g.setFont( font );

                 g.setFont( font );
                 g.drawString(textLines[i], 10,vy, Graphics.LEFT | Graphics.TOP );

				if ( i == textLines.length - 1 && vy < 0 )
				{
					state++;
				}
			}
			break;
		case 1:
			g.drawImage(background, 0,screenHeight>>1, Graphics.LEFT | Graphics.VCENTER );
			Shared.assets.whiteTitleFont.drawString( g, "\u7b2c\u4e00\u7ae0 \u6076\u68a6", screenWidth >> 1, ( screenHeight >> 1 ) - 20, Graphics.HCENTER | Graphics.TOP, 0);
			break;
		case 2:
			g.drawImage(background, 0,screenHeight>>1, Graphics.LEFT | Graphics.VCENTER );
			Shared.assets.whiteTitleFont.drawString( g, "\u7b2c\u4e00\u7ae0 \u6076\u68a6", screenWidth >> 1, ( screenHeight >> 1 ) - 20, Graphics.HCENTER | Graphics.TOP, 0 );
			break;
		}
		
		g.setColor( 0xffffff );
		g.setFont( font );
		g.drawString( "\u8df3\u8fc7", screenWidth - 10, screenHeight - 10, Graphics.RIGHT | Graphics.BOTTOM );
	}

	public final void onLeave()
	{
		background = null;
	}

	public final void onEnter()
	{
		tick = 0;
		state = 0;
		// Starting at fadeDuration lets state 1 count down 30 ticks and state 2 count back up 30.
		fadeTimer = fadeDuration;
        if(background==null)
            try
            {
				background = Image.createImage("/240/BG3.png");
			}
            catch ( IOException e ){e.printStackTrace();}
	}

	public final int getNextScene()
	{
		tick++;
		if ( isSoundOn() )
		{
			// The skip input jumps from scrolling to state 1, or from state 1 straight to scene 6.
			// In state 2 it is ignored and the fade finishes on its own.
			if ( BitmapFont.pointInRect( screenWidth - 40, 290, 40, 30, getSelectedIndex(), getHoveredIndex() ) )
			{
				switch(state)
				{
				case 0:
					state = 1;
					break;
				case 1:
					System.gc();
					Thread.yield();
					return 6;
				}
			}
		}
		// Key code 262144 acts the same as the pointer hit above.
		if ( isKeyPressed( 262144 ) )
		{
			switch(state)
				{
				case 0:
					state = 1;
					break;
				case 1:
					System.gc();
					Thread.yield();
					return 6;
				}
		}
		
		switch ( state )
		{
		case 1:
			if ( fadeTimer <= 0 )
			{
				++state;
			}
			else
			{
				--fadeTimer;
			}
			break;
		case 2:
			if ( fadeTimer >= fadeDuration )
			{
				System.gc();
				Thread.yield();
				return 6;
			}
			else
			{
				++fadeTimer;
			}
			break;
		}

		return id;
	}
}

/*
 * Draws a static screen of alternating horizontal bands, two sprite frames and a column of text
 * lines. It returns to the previous scene on a pointer hit in a 24×16 area or on key code 262144.
 * One shared instance is built lazily by getInstance. The Scene base supplies screen size, font,
 * input checks and the scene ids that getNextScene returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.BitmapFont;
import app.engine.Scene;

public final class HelpScreen extends Scene
{
	private static int darkRowCount = 4;
	private static int lightRowCount = 3;
	private static int rowsTop = 83;
	private static int textTop = 85;
	private static HelpScreen instance;
	
	public static HelpScreen getInstance()
	{
		if ( instance == null )
		{
			instance = new HelpScreen();
		}
		
		return instance;
	}
	
	private HelpScreen()
	{
		super( 3 );
	}
	
	public final void draw( Graphics g )
	{
		// Bands are 23 px tall with a 46 px step, so the dark bands start at 83, 129, 175 and 221.
		// The lighter ones start at 106, 152 and 198, giving seven touching bands from 83 to 244.
		int y = rowsTop;
		g.setColor( 23, 20, 22 );
		for ( int i = 0; i < darkRowCount; ++i )
		{
			g.fillRect( 0, y, screenWidth, 23 );
			y += 23 << 1;
		}
		
		// the second set of rows fills the gaps between the first
		y = rowsTop + 23;
		g.setColor( 19, 16, 17 );
		for ( int i = 0; i < lightRowCount; ++i )
		{
			g.fillRect( 0, y, screenWidth, 23 );
			y += 23 << 1;
		}
		
		y = 0;
		// Both option-sprite frames are painted at the top-left region, y being reset to 0 first.
		Shared.assets.optionsSprite.paint( g, 13, y, 0, 0 );
		Shared.assets.optionsSprite.paint( g, 3, y, 0, 0 );
		
		g.setColor( 0xffffff );
		g.setFont( font );
		// Each later line sits one font height below the previous one, starting at textTop.
		int fh = g.getFont().getHeight();
		g.drawString( "\u64cd\u4f5c\u8bf4\u660e:", 10, y = textTop, Graphics.LEFT | Graphics.TOP );
		
		g.drawString( "\u83dc\u5355\u64cd\u4f5c", 10, y += fh, Graphics.LEFT | Graphics.TOP );

		g.drawString( "\u547c\u51fa\u83dc\u5355:\u5de6\u8f6f\u952e", 10, y += fh, Graphics.LEFT | Graphics.TOP );

		g.drawString( "\u67e5\u770b\u5730\u56fe:0", 10, y += fh, Graphics.LEFT | Graphics.TOP );

		g.drawString( "\u786e\u5b9a:\u5de6\u8f6f\u952e/\u6570\u5b57\u952e5/OK\u952e", 10, y += fh, Graphics.LEFT | Graphics.TOP );

		g.drawString( "\u53d6\u6d88:\u53f3\u8f6f\u952e", 10, y += fh, Graphics.LEFT | Graphics.TOP );
		
        g.drawString( "\u6e38\u620f\u4e2d\u7684\u6309\u952e", 10, y += fh, Graphics.LEFT | Graphics.TOP );
		 
		g.drawString( "\u79fb\u52a8:\u65b9\u5411\u952e\u6216\u6570\u5b57\u952e2468", 10, y += fh, Graphics.LEFT | Graphics.TOP );
		
		g.drawString( "\u666e\u901a\u653b\u51fb:5", 10, y += fh, Graphics.LEFT | Graphics.TOP );

		g.drawString( "\u5207\u6362\u6b66\u5668:*", 10, y += fh, Graphics.LEFT | Graphics.TOP );
		
		// Painted last so it overlays the bands, anchored at the screenWidth/screenHeight corner.
		Shared.assets.uiSprite.paint( g, 8, screenWidth, screenHeight, 0 );
	}
	
	public final void onLeave()
	{
	}
	
	public final void onEnter()
	{
	}
	
	/**
	 * Returning id keeps this screen. The pointer test runs only while isSoundOn() holds, and
	 * checks the area at 216,304 against getSelectedIndex() and getHoveredIndex(); either trigger
	 * returns previousSceneId.
	 */
	public final int getNextScene()
	{
		if ( isSoundOn() && BitmapFont.pointInRect( 216, 304, 24, 16, getSelectedIndex(), getHoveredIndex() ) )
		{
			return previousSceneId;
		}
		if ( isKeyPressed( 262144 ) )
		{
			return previousSceneId;
		}
		
		return id;
	}
}

/*
 * Makes a stationary NPC that ignores damage and AI ticks. Any onPositionChange call, whatever its
 * arguments, makes scene 6 (cast to GameCanvas) offer a two-entry option menu of kind 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

public final class StorageNpc extends CombatActor
{
	private static int counter = 0;
	
	public StorageNpc( AnimatedSprite scene )
	{
		super( scene );
		
		sprite = Sprite.load( null, "NPC.pak", true, 1 );
		
		frames = new FrameInfo[1];
		// A single frame entry using sprite index 6 of the shared NPC sprite file.
		frames[0] = new FrameInfo(this, (byte) 6, (byte) -1, (byte) 0, (byte) 0);
		
		nextFrame = 0;
	}
	
	public final void updateAi( AnimatedSprite scene )
	{
	}
	
	public final void setPosition2( int x, int y )
	{
		setPosition( x, y );
	}
	
	public final void takeDamage( int value )
	{
	}
	
	public final void onPositionChange( int variant, int questKind )
	{
		GameCanvas com = (GameCanvas)Zombie.scenes[ 6 ];
		
		// Both arguments are ignored, so every trigger opens the same menu.
		com.setOptions( 2, new String[]{"\u5b58\u6863", "\u50a8\u7269\u7bb1"} );
	}

	public final void paint( Graphics g, int x, int y, boolean compact )
	{
		super.paint( g, x, y, compact );
	}
}

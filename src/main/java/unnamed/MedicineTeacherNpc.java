/*
 * Makes a stationary, non-damageable NPC that runs a two-step dialog each time onPositionChange is
 * called and then opens a two-entry option menu. dialogStep carries the step between calls. The
 * first call shows a titled message until showMessage reports true; the next call hides it, ends
 * the cutscene and resets the step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

public final class MedicineTeacherNpc extends CombatActor
{
	private int dialogStep;

	public MedicineTeacherNpc( AnimatedSprite scene )
	{
		super( scene );
		
		sprite = Sprite.load( null, "NPC.pak", true, 1 );
		
		// A single frame entry, with nextFrame 0 selecting it, so the NPC always shows one
		// animation.
		frames = new FrameInfo[1];
		frames[0] = new FrameInfo( this, (byte) 0, (byte) -1, (byte) 0, (byte) 0 );
		
		typeId = 11;
		
		nextFrame = 0;
	}
	
	public final void updateAi( AnimatedSprite scene )
	{
	}
	
	/**
	 * questKind is not read; only variant picks the text. beginCutscene runs on every call, and
	 * the matching endCutscene runs only in step 1.
	 */
	public final void onPositionChange( int variant, int questKind )
	{
		final GameCanvas com = (GameCanvas)Zombie.scenes[ 6 ];
		final String title = "\u4e54\u6cbb\u6559\u6388:";
		GameCanvas.player.beginCutscene();
		
		switch ( variant )
		{
		case 1:
			switch ( dialogStep )
			{
			case 0:
				String content = "\u770b\u6765\u6211\u7684\u836f\u6548\u679c\u975e\u5e38\u597d,\u4f60\u5df2\u7ecf\u6062\u590d\u7684\u5dee\u4e0d\u591a\u4e86.\u60f3\u8981\u70b9\u4f53\u529b\u836f\u6c34?\u521a" + 
				"\u597d\u8fd8\u5269\u4e0b\u4e00\u4e9b,\u4fbf\u5b9c\u5356\u7ed9\u4f60\u5427!";
				
				// Step 0 repeats on later calls until showMessage returns true. Only for variant 1
				// does that also install a new StrengthPotionQuest as the shared quest.
				if ( com.showMessage( 2, title, content ) )
				{
					Shared.assets.quest = new StrengthPotionQuest();
					++dialogStep;
				}
				break;
			case 1:
				com.hideMessage();
				GameCanvas.player.endCutscene();
				com.setOptions( 1, new String[]{ "\u9053\u5177\u8d2d\u4e70", "\u9053\u5177\u5356\u51fa" } );
				dialogStep = 0;
				break;
			}
			break;
		default:
			switch ( dialogStep )
			{
			case 0:
				String content = "\u82dc\u84ff,\u94f6\u53f6\u8349,\u6c34,\u8fd8\u9700\u8981\u4ec0\u4e48\u5462...";
				
				if ( com.showMessage( 2, title, content ) )
				{
					++dialogStep;
				}
				break;
			case 1:
				com.hideMessage();
				GameCanvas.player.endCutscene();
				dialogStep = 0;
				com.setOptions( 1, new String[]{ "\u9053\u5177\u8d2d\u4e70", "\u9053\u5177\u5356\u51fa" } );
				break;
			}
			break;
		}
	}

	public final void setPosition2( int x, int y )
	{
		setPosition( x, y );
	}
	
	public final void takeDamage( int value )
	{
	}

	public final void paint( Graphics g, int x, int y, boolean compact )
	{
		super.paint( g, x, y, compact );
	}
}

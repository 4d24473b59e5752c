/*
 * Drives one melee enemy through a tick-based state machine. updateAi measures the offset to the
 * given target each tick, picks a facing, chooses animation frames and state changes, and then
 * settles finished animations, landed hits and death. takeDamage forces the hit state and queues a
 * number popup, which paint draws rising above the enemy until it expires. onKilled rolls item
 * drops, score and experience before deferring to the base class.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

public final class JiangshiMonster extends CombatActor
{
	/**
	 * Ticks that must pass in state 0 before the enemy may approach or strike again; set to
	 * retreatTime after an attack and to 0 after a hit.
	 */
	private int recoverTimer;
	private int stateTimer;
	/**
	 * Starting vertical offset of each popup. It drops by 2 per paint, so a popup is drawn at 20,
	 * 18, …, 0, eleven times in all.
	 */
	private int popupY = 20;
	private Vector damagePopups = new Vector();
	private Vector criticalPopups = new Vector();
	private int retreatTime = 5;
	private int phase = 0;
	/**
	 * Halved in state 0: a target within 60 px horizontally and 50 px vertically makes the enemy
	 * start approaching.
	 */
	private int attackWidth = 120;
	private int attackHeight = 100;
	/**
	 * Strike distance: the attack begins only when the horizontal gap is 40 or less and the
	 * vertical gap is 10 or less.
	 */
	private int closeRangeX = 40;
	private int closeRangeY = 10;
	/**
	 * Set once the current attack has damaged the target, so one attack animation deals damage
	 * only once.
	 */
	private boolean followingTarget;
	private boolean facingRight2;
	private boolean enraged;
	private int deltaX;
	private int deltaY;

	public JiangshiMonster( AnimatedSprite scene )
	{
		super( scene );
		typeId = 1;
		load(Shared.assets.mapLoader.actionSets[3].data, 0);
		sprite = Sprite.load( null, "/enemy/0/pangjiangshi.pak", true, 1 );
		
		// State 6 is the approach state, so the enemy starts by moving toward its target.
		state = 6;
		
		hp = maxHp = 2000;
		baseRange = 300;
		randomRange = 50;
	}
	
	public JiangshiMonster( AnimatedSprite scene, int level )
	{
		this( scene );
		
		// Level 99 takes fixed hp 5000 and experience 300 and keeps the base damage values.
		// Otherwise level 4 gives hp 3000, baseRange 460 and experience 180.
		if ( level == 99 )
		{
		    hp = 5000;
		    phase = 0;
		    expReward = 300;
		}
		else
		{
			hp = maxHp = 2000 + level * 250;
			baseRange = 300 + level * 40;
			randomRange = 50;
			expReward = 100 + level * 20;
		}
	}

	public final void setPosition2( int x, int y )
	{
		setPosition( x, y );
	}

	public final void paint( Graphics g, int x, int y, boolean compact )
	{
		super.paint( g, x, y, compact );
		
		if ( state == 3 )
		{
			drawEffects( g, x, y, compact );
		}
		
		drawAttacks( g, x, y, compact );
		
		int baseX;
		int baseY;
		int[] popup;
		
		baseY = y;
		baseX = x;
		Graphics gfx = g;
		JiangshiMonster self = this;
		// Each popup holds damage and offset. Removal uses i-- so that the element shifted into
		// slot i is not skipped.
		if ( self.damagePopups.size() != 0 )
		{
			for ( int i = 0; i < self.damagePopups.size(); ++i )
			{
				popup = (int[])self.damagePopups.elementAt( i );
				drawDigits( gfx, popup[0], self.getX() - self.halfWidth + baseX, self.getY() - self.height + baseY - 20 + popup[1], Shared.assets.damageDigits, 11 );
				popup[1] -= 2;
				
				if ( popup[1] < 0 )
				{
                    self.damagePopups.removeElementAt( i-- );
				}
			}
		}
		
		baseY = y;
		baseX = x;
		gfx = g;
		self = this;

		// Critical popups use their own digit glyphs and a wider 16 px digit gap.
		if ( self.criticalPopups.size() != 0 )
		{
			for ( int i = 0; i < self.criticalPopups.size(); ++i )
			{
				popup = (int[])self.criticalPopups.elementAt( i );
				drawDigits( gfx, popup[0], self.getX() - self.halfWidth + baseX, self.getY() - self.height + baseY - 20 + popup[1], Shared.assets.critDigits, 16 );
				popup[1] -= 2;
				
				if ( popup[1] < 0 )
				{
                    self.criticalPopups.removeElementAt( i-- );
				}
			}
		}
	}

	public final void updateAi( AnimatedSprite scene )
	{
		// Zero hp switches to the dying state and clears active, which freezes stateTimer and the
		// deltas at their last values.
		if (hp<=0)
		{
			state = 4;
			active = false;
		}
		if ( active )
		{
			++this.stateTimer;
			final int targetX = scene.getX();
			final int targetY = scene.getY();
			final int selfX = this.getX();
			final int selfY = this.getY();
			// Positive deltaX means the enemy is right of the target, and that case sets
			// facingRight2. Every frame pair below uses the even frame for it and the odd frame
			// otherwise.
			this.deltaX = selfX - targetX;
			this.deltaY = selfY - targetY;
			if(deltaX>0)this.facingRight2 = true;
			else this.facingRight2 = false;
		}
		
		JiangshiMonster self = this;
		if ( self.facingRight2 )
		{
			self.nextFrame = 0;
		}
		else
		{
			self.nextFrame = 1;
		}
		
		final JiangshiMonster monster = this;
		switch ( monster.state )
		{
		// Before recoverTimer runs out only frames 0/1 play. After that, strike range leads to
		// state 2 and approach range to state 6 once setFrame reports true; a target farther away
		// leaves the enemy idle.
		case 0:
			if ( monster.stateTimer > monster.recoverTimer )
			{
				if ( Math.abs( monster.deltaX ) <= monster.closeRangeX && Math.abs( monster.deltaY ) <= monster.closeRangeY )
				{
					if ( monster.facingRight2 )
					{
						if ( monster.setFrame( 6 ) )
						{
							monster.state = 2;
						}
						
						break;
					}
					
					if ( monster.setFrame( 7 ) )
					{
						monster.state = 2;
					}
					
					break;
				}
				
				if ( Math.abs( monster.deltaX ) <= monster.attackWidth/2 && Math.abs( monster.deltaY ) <= monster.attackHeight/2  )
				{
					if ( monster.facingRight2 )
					{
						if ( monster.setFrame( 4 ) )
						{
							monster.state = 6;
						}
						
						break;
					}
					
					if ( monster.setFrame( 5 ) )
					{
						monster.state = 6;
					}
				}
				
				break;
			}
			
			if ( monster.facingRight2 )
			{
				monster.setFrame( 0 );
				break;
			}

			monster.setFrame( 1 );
			break;
		case 1:
		case 5:
		default:
			break;
		// The attack switches to approaching only when the target has left strike range.
		case 2:
			if ( Math.abs( monster.deltaX ) <= monster.closeRangeX && Math.abs( monster.deltaY ) <= monster.closeRangeY )
			{
				break;
			}
			
			if ( monster.facingRight2 )
			{
				if ( monster.setFrame( 4 ) )
				{
					monster.state = 6;
				}
			}
			else if ( monster.setFrame( 5 ) )
			{
				monster.state = 6;
			}
			
			break;
		case 3:
			if ( monster.facingRight2 )
			{
				if ( monster.setFrame( 8 ) )
				{
					
				}
			}
			else if ( monster.setFrame( 9 ) )
			{
				
			}

			break;
		case 4:
			if ( monster.enraged && monster.critical )
			{
				if ( monster.facingRight2 )
				{
					monster.setFrame( 10 );
					break;
				}
				
				monster.setFrame( 11 );
				break;
			}
			
			if ( monster.facingRight2 )
			{
				monster.setFrame( 14 );
				break;
			}

			monster.setFrame( 15 );
			break;
		// The vertical gap is closed first (frames 16/17 when the enemy is below the target, 2/3
		// when above), then the horizontal gap (4/5). Once inside strike range, frames 6/7 lead
		// into state 2.
		case 6:
			if ( Math.abs( monster.deltaY ) > monster.closeRangeY )
			{
				if ( monster.deltaY > 0 )
				{
					if ( monster.facingRight2 )
					{
						monster.setFrame( 16 );
						break;
					}
					
					monster.setFrame( 17 );
					break;
				}
				
				if ( monster.facingRight2 )
				{
					monster.setFrame( 2 );
					break;
				}
				
				monster.setFrame( 3 );
				break;
			}
			else
			{
				if ( Math.abs( monster.deltaX ) > monster.closeRangeX )
				{
					if ( monster.facingRight2 )
					{
						monster.setFrame( 4 );
						break;
					}
					
					monster.setFrame( 5 );
					break;
				}
				
				if ( monster.facingRight2 )
				{
					if ( monster.setFrame( 6 ) )
					{
						monster.state = 2;
					}
					
					break;
				}
				
				if ( monster.setFrame( 7 ) )
				{
					monster.state = 2;
				}
			}

			break;
		}
		switch(state)
		{
		// When the attack animation stops, the enemy returns to state 0 with a 5-tick recovery.
		// Until then a collision between the current frame and the target's sprite deals damage
		// once.
		case 2:
		{
			JiangshiMonster attacker = this;
			if ( attacker.sprite.isStopped( attacker.frames[attacker.frame].id ) )
			{
				attacker.state = 0;
				attacker.followingTarget = false;
				attacker.recoverTimer = attacker.retreatTime;
				attacker.stateTimer = 0;
			}
			else if ( !attacker.followingTarget && Math.abs( attacker.deltaY ) <= attacker.closeRangeY && attacker.sprite.collidesWith( attacker.frames[attacker.frame].id, attacker.getX(), attacker.getY(), attacker.target.sprite, attacker.target.getSpriteId(), attacker.target.getX(), attacker.target.getY() ) )
			{
				// Damage is baseRange plus 0..randomRange-1, since >>> 1 makes the random value
				// non-negative; at level 4 that is 460..509.
				attacker.target.takeDamage( attacker.baseRange + ( Shared.assets.random.nextInt() >>> 1 ) % attacker.randomRange );
				attacker.followingTarget = true;
			}
		}
		break;
		case 3:
			if ( sprite.isStopped( frames[frame].id ) )
			{
				state = 0;
				recoverTimer = 0;
				stateTimer = 0;
			}
			break;
		case 1:
		case 5:
		default:
			break;
		// After the death animation stops, dying is set and frame 12 is shown.
		case 4:
			if ( sprite.isStopped( frames[frame].id ) )
			{
				dying = true;
				setFrame( 12 );
			}
			break;
		case 0:
		case 6:
		break;
		}
	}

	/**
	 * Only an active enemy reacts: it enters state 3 and queues a popup. critical is cleared on
	 * every call, so it applies to one hit only.
	 */
	public final void takeDamage( int damage )
	{
		if ( active )
		{
			this.state = 3;
			this.playAttack();
			enraged = true;
			hp -= damage;
			int[] pt = { damage, popupY };
			
			if ( critical )
			{
				criticalPopups.addElement( pt );
			}
			else
			{
				damagePopups.addElement( pt );
			}
			
			// Refreshed from the current frame so popups are anchored above the sprite's present
			// size.
			halfWidth = sprite.getFrameWidth( frames[frame].id ) / 2;
			height = sprite.getFrameHeight( frames[frame].id );
		}

		critical = false;
	}

    /**
     * Paints value digit by digit, most significant first, advancing gap px each time; 0 or
     * negative values draw nothing. For 345: divisor 100 gives 3 with 45 left, then 10 gives 4,
     * then 1 gives 5.
     */
    private static void drawDigits( Graphics g, int value, int scrX, int scrY, byte[] glyphIds, int gap )
    {
        int digitCount = 0;
        int rest = value;

        while ( rest > 0 )
        {
            rest /= 10;
            ++digitCount;
        }

        while ( digitCount > 0 )
        {
            int divisor = 1;

            for ( int k = 1; k < digitCount; ++k )
            {
                divisor *= 10;
            }

            final int digit;
            Shared.assets.numberSprite.paint( g, glyphIds[digit = value / divisor], scrX, scrY, 0 );
            value -= digit * divisor;
            --digitCount;
            scrX += gap;
        }
    }

	public final void onKilled()
	{
		// random item drop at the monster's position
		final int roll;
		// Roll 0..99: 0–1 drops kind 1 with 1..2, 2 drops kind 9, 3–4 kind 10 with 10..24, 5 kind
		// 12 with 10..29, 6–8 kind 5, and 9–99 nothing. Each drop is placed 22 px left of the
		// enemy.
		switch ( roll = ( Shared.assets.random.nextInt() >>> 1 ) % 100 )
		{
	        case 0:
	        case 1:
	        {
	            final Marker drop = new Marker( (byte)1, 1, 1 + ( Shared.assets.random.nextInt() >>> 1 ) % 2 );
	            drop.setPosition( this.getX() - 22, this.getY() );
	            Shared.assets.mapLoader.currentMap.addSprite( drop );
	            GameCanvas.pendingSprites.addElement( drop );
	            break;
	        }
	        case 2:
	        {
	            final int extraRoll = Shared.assets.random.nextInt() >>> 1;
	            final Marker drop = new Marker( (byte)1, 9, 1 + 0 );
	            drop.setPosition( this.getX() - 22, this.getY() );
	            Shared.assets.mapLoader.currentMap.addSprite( drop );
	            GameCanvas.pendingSprites.addElement( drop );
	            break;
	        }
	        case 3:
	        case 4:
	        {
	            final Marker drop = new Marker( (byte)1, 10, 10 + ( Shared.assets.random.nextInt() >>> 1 ) % 15 );
	            drop.setPosition( this.getX() - 22, this.getY() );
	            Shared.assets.mapLoader.currentMap.addSprite( drop );
	            GameCanvas.pendingSprites.addElement( drop );
	            break;
	        }
	        case 5:
	        {
	            final Marker drop = new Marker( (byte)1, 12, 10 + ( Shared.assets.random.nextInt() >>> 1 ) % 20 );
	            drop.setPosition( this.getX() - 22, this.getY() );
	            Shared.assets.mapLoader.currentMap.addSprite( drop );
	            GameCanvas.pendingSprites.addElement( drop );
	            break;
	        }
	        case 6:
	        case 7:
	        case 8:
	        {
	            final Marker drop = new Marker( (byte)1, 5, 1 );
	            drop.setPosition( this.getX() - 22, this.getY() );
	            Shared.assets.mapLoader.currentMap.addSprite( drop );
	            GameCanvas.pendingSprites.addElement( drop );
	            break;
	        }
	    }
		
		final int goldRoll;
		// A 5% chance grants 10..89 score; experience below is always granted.
		if ( ( goldRoll = ( Shared.assets.random.nextInt() >>> 1 ) % 100 ) < 5 )
		{
			GameCanvas.player.addScore( 10 + ( Shared.assets.random.nextInt() >>> 1 ) % 80 );
		}
		
		GameCanvas.player.addExp( this.expReward );
		super.onKilled();
	}
}

/*
 * Runs one level and its scripted events, with a special sequence on level 24 for player event ids
 * 39 and 41. setState selects and sizes the map. attach places the player and spawns actors or
 * effects by event id. update runs each tick and either gives the player direct control or steps
 * the story through StoryController, and paint draws the curtain overlay. Leaving goes through the
 * world's effects: onExit is started once, and startScene(pendingLevel) fires on a later tick.
 * stop clears spawned actors and effects and frees sprites loaded for the event.
 */
package unnamed;

import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class LevelController extends GameState {
   private GameCanvas world = null;
   private boolean wipeStarted = false;
   private int pendingLevel = 0;
   private int levelId = 0;
   private boolean levelStarted = false;
   private boolean pendingAdvance = false;
   private boolean bossTriggered = false;
   private StoryController eventTracker = null;
   private boolean storyDone = false;
   private boolean showCurtain = false;
   private Sprite backgroundPak = null;
   /**
    * Height in pixels of each black bar; it grows by 10 per tick up to 60.
    */
   private int curtainHeight;

   public final void setState(int level) {
      this.levelId = level;
      Game.instance.mapLoader.selectMap(level);
      // The map viewport height is fixed at 320 whatever the screen height.
      Game.instance.mapLoader.currentMap.setScreenSize(Scene.screenWidth, 320);
      // Unless the ending sequence replaces it with 100, leaving starts this same level again.
      this.pendingLevel = level;
   }

   public final int getState() {
      return this.levelId;
   }

   public final void attach(GameCanvas world) {
      DialogueController.getInstance().disableCalls();
      this.world = world;
      GameCanvas.player.stopAction();
      Game.instance.mapLoader.currentMap.addSprite(GameCanvas.player);
      Game.instance.mapLoader.currentMap.setFollowTarget(GameCanvas.player);
      Game.instance.mapLoader.currentMap.enableFollow(true);
      if(GameCanvas.player != null) {
         GameCanvas.player.moveToTouchPosition();
      }

      Game.instance.mapLoader.currentMap.setFollowTarget(GameCanvas.player);
      // Events 39 and 41 on level 24 are scripted: the story controller drives them, and
      // levelStarted keeps the player from moving freely in update.
      if(this.levelId == 24 && GameCanvas.player.getEventId() == 39 || this.levelId == 24 && GameCanvas.player.getEventId() == 41) {
         if(this.levelId == 24 && GameCanvas.player.getEventId() == 39) {
            StageManager.spawnEffect(0, 48, 256);
            StageManager.spawnEffect(1, 48, 218);
            StageManager.spawnEffect(2, 168, 219);
            // Kept until stop, which evicts it together with George.pak.
            this.backgroundPak = Sprite.load(null, "/enemy/0/bianshen.pak", true, 1);
         }

         if(this.levelId == 24 && GameCanvas.player.getEventId() == 41) {
            StageManager.spawnActor(8, 90, 246, 0, true);
            GameCanvas.player.setPosition(20, 245);
            GameCanvas.player.setAction((byte)2);
            GameCanvas.player.stopAction();

            // Sets the newly spawned type-8 actor to zero hp; the cast assumes every type-8 actor
            // is a GeorgeEnemy.
            for(int i = 0; i < StageManager.actors.size(); ++i) {
               CombatActor actor;
               if((actor = (CombatActor)StageManager.actors.elementAt(i)).typeId == 8) {
                  actor.hp = 0;
                  ((GeorgeEnemy)actor).facingRight4 = true;
               }
            }

            GameCanvas.session.tick();
         }

         this.levelStarted = true;
         this.eventTracker = StoryController.getInstance();
         this.eventTracker.advance((byte)GameCanvas.player.getEventId());
      } else {
         // Outside the scripted events the player fights a type-8 actor under direct control.
         StageManager.spawnActor(8, 168, 219, 0, true);
      }

   }

   public final void stop() {
      StageManager.clearActors();
      StageManager.clearEffects();
      this.curtainHeight = 0;
      // Only the event 39 path loads this sprite, so George.pak is evicted only after that path.
      if(this.backgroundPak != null) {
         Sprite.evictSprite(this.backgroundPak);
         this.backgroundPak = null;
         Sprite.evict("George.pak");
      }

   }

   public final void update() {
      boolean leaving = false;
      // pendingAdvance together with event 40 means the event 39 sequence finished on an earlier
      // tick.
      if(this.pendingAdvance && GameCanvas.player.getEventId() == 40) {
         leaving = true;
      } else if(!this.bossTriggered) {
         // Assumes the first actor is the George spawned in attach; once it is inactive the event
         // id moves to 41 and the level is left.
         if(GameCanvas.player.getEventId() == 40 && !((GeorgeEnemy)StageManager.actors.elementAt(0)).active) {
            this.pendingAdvance = true;
            GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
            leaving = true;
         } else if(GameCanvas.player.getEventId() == 41 && this.pendingAdvance) {
            leaving = true;
         }
      }

      // After the event 41 dialogue, frame 12 is set on each George every tick until its animation
      // stops, and then the level is left for level 100.
      if(!leaving && this.storyDone) {
         for(int i = 0; i < StageManager.actors.size(); ++i) {
            CombatActor actor;
            if((actor = (CombatActor)StageManager.actors.elementAt(i)).typeId == 8) {
               GeorgeEnemy george = (GeorgeEnemy)actor;
               boolean finished;
               if(george.sprite.isStopped(george.frames[12].id)) {
                  finished = true;
               } else {
                  george.setFrame(12);
                  finished = false;
               }

               if(finished) {
                  this.pendingLevel = 100;
                  leaving = true;
                  break;
               }
            }
         }
      }

      if(leaving) {
         // Two steps: the first tick starts the effect's exit, and a later tick starts the next
         // scene once the effect is active and wipeStarted is set.
         if(this.world.effects.isActive() && !this.wipeStarted) {
            this.world.effects.onExit();
            this.wipeStarted = true;
         } else if(this.world.effects.isActive() && this.wipeStarted) {
            this.world.startScene(this.pendingLevel);
         }
      } else {
         if(this.levelStarted) {
            // Confirmation comes from a key press or from a touch inside the canvas.
            boolean confirmed = Scene.isKeyPressed(16);
            if(!confirmed) {
               GameCanvas.getInstance();
               confirmed = GameCanvas.isTouchInside();
            }

            // A true result from advance means the dialogue for the current event id is finished.
            if(confirmed && !this.bossTriggered && this.eventTracker.advance((byte)GameCanvas.player.getEventId())) {
               if(GameCanvas.player.getEventId() == 39) {
                  this.bossTriggered = true;

                  // Moves every type-11 effect to y = -1.
                  for(int i = 0; i < StageManager.effects.size(); ++i) {
                     CombatActor effect;
                     if((effect = (CombatActor)StageManager.effects.elementAt(i)).typeId == 11) {
                        effect.setPosition(0, -1);
                     }
                  }
               } else {
                  // Any other event id ends the story and increments the id, so the dialogue is
                  // not advanced for the old id again.
                  this.storyDone = true;
                  GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
               }
            }

            if(this.bossTriggered && GameCanvas.player.getEventId() == 39) {
               this.showCurtain = true;
               // The curtain closes in 6 ticks (10, 20, ... 60) and then holds.
               this.curtainHeight += 10;
               if(this.curtainHeight > 60) {
                  this.curtainHeight = 60;
               }

               // Once animation 0 of the sprite stops, the id becomes 40; the event-39 check above
               // then skips this block, and the next tick's first check starts leaving.
               if(this.backgroundPak.isStopped(0)) {
                  GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
               }

               this.pendingAdvance = true;
            }
         } else {
            for(int i = 0; i < StageManager.actors.size(); ++i) {
               StageManager.actors.elementAt(i);
            }

            // Free play: tick the session, clear the action, and read touch input; the first held
            // key in this order chooses fire or one movement action.
            GameCanvas.session.tick();
            GameCanvas.player.stopAction();
            GameCanvas.getInstance().handleTouch();
            if(Scene.isKeyPressed(32768)) {
               GameCanvas.player.selectTarget();
            }

            if(Scene.isKeyDown(16)) {
               GameCanvas.player.tryFire();
            } else if(Scene.isKeyDown(8)) {
               GameCanvas.player.setAction((byte)2);
            } else if(Scene.isKeyDown(4)) {
               GameCanvas.player.setAction((byte)1);
            } else if(Scene.isKeyDown(1)) {
               GameCanvas.player.setAction((byte)3);
            } else if(Scene.isKeyDown(2)) {
               GameCanvas.player.setAction((byte)4);
            }
         }

         // Runs on every tick that is not leaving, scripted or not.
         GameCanvas.player.advance();
      }
   }

   public final void paint(Graphics g) {
      if(this.showCurtain) {
         // Draws frame 1 of the sprite at George's spawn point, and two black bars closing in from
         // the top and bottom.
         this.backgroundPak.paintFrame(g, 0, 168, 219, 1);
         g.setColor(0);
         g.fillRect(0, 0, Scene.screenWidth, this.curtainHeight);
         g.fillRect(0, Scene.screenHeight - this.curtainHeight, Scene.screenWidth, this.curtainHeight);
      }

   }
}

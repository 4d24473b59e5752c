/*
 * Keeps the stage's live sprites in two static lists and drives them each frame. spawnActor and
 * loadCommands put enemies on the current map and into actors, and spawnEffect and spawnLayout do
 * the same for NPCs in effects. tick moves the actors, removes dying ones, credits kills to the
 * player's quest target and counts kill combos. clearActors, clearEffects and reset take
 * everything off the map again. Every spawn and clear reads Shared.assets.mapLoader.currentMap, so
 * a map must be loaded first.
 */
package unnamed;

import app.engine.Sprite;
import java.util.Vector;

public final class StageManager {
   private static StageManager instance = null;
   /**
    * Kills made within the combo window, reset to 0 when the window runs out.
    */
   private int comboCount;
   private int timer;
   /**
    * Combo window in ticks: the combo resets once the timer passes this value.
    */
   private int limit = 42;
   /**
    * True while the combo timer runs.
    */
   private boolean waiting;
   /**
    * These lists are static, so they outlive the singleton; reset empties them before dropping it.
    */
   public static Vector actors = new Vector();
   public static Vector effects = new Vector(3);

   public static StageManager getInstance() {
      if (instance == null) {
         instance = new StageManager();
      }

      return instance;
   }

   /**
    * Does nothing when no instance exists, so the lists and NPC state are cleared only while a
    * manager is alive.
    */
   public static void reset() {
      if (instance != null) {
         clearActors();
         clearEffects();
         QuestNpc.resetAll();
         instance = null;
      }
   }

   private StageManager() {
   }

   public static boolean acceptLayout(AnimatedSprite owner) {
      return true;
   }

   /**
    * Each row holds type, x, y and facing. Only type 0 is handled: it creates a DogEnemy2 that
    * faces right unless facing is 0. Other types are skipped, and the result is always true.
    */
   public static boolean loadCommands(short[][] commands) {
      TileMap map = Shared.assets.mapLoader.currentMap;
      int total = commands.length;

      for(int i = 0; i < total; ++i) {
         byte type = (byte)commands[i][0];
         short x = commands[i][1];
         short y = commands[i][2];
         short facing = commands[i][3];
         switch(type) {
         case 0:
            DogEnemy2 dog;
            (dog = new DogEnemy2(GameCanvas.player)).setPosition(x, y);
            if (facing == 0) {
               dog.facingRight3 = false;
            } else {
               dog.facingRight3 = true;
            }

            map.addSprite(dog);
            actors.addElement(dog);
         }
      }

      return true;
   }

   /**
    * Types 0 to 8 each create one enemy. variant reaches only types 0 to 4, and type 7 always
    * faces right. Unknown types add nothing but still return true.
    */
   public static boolean spawnActor(int type, int x, int y, int variant, boolean flag) {
      TileMap map = Shared.assets.mapLoader.currentMap;
      ChaserEnemy chaser;
      JiangshiMonster jiangshi;
      ZombieEnemy zombie;
      ShooterEnemy shooter;
      DogEnemy3 dog3;
      ChainMonster chain;
      DogEnemy dog;
      DogEnemy2 dog2;
      GeorgeEnemy george;
      switch(type) {
      case 0:
         (chaser = new ChaserEnemy(GameCanvas.player, variant)).setPosition2(x, y);
         map.addSprite(chaser);
         actors.addElement(chaser);
         break;
      case 1:
         jiangshi = new JiangshiMonster(GameCanvas.player, variant);
         jiangshi.setPosition(x, y);
         map.addSprite(jiangshi);
         actors.addElement(jiangshi);
         break;
      case 2:
         (zombie = new ZombieEnemy(GameCanvas.player, variant)).setPosition2(x, y);
         map.addSprite(zombie);
         actors.addElement(zombie);
         break;
      case 3:
         (shooter = new ShooterEnemy(GameCanvas.player, variant)).setPosition2(x, y);
         map.addSprite(shooter);
         actors.addElement(shooter);
         break;
      case 4:
         dog3 = new DogEnemy3(GameCanvas.player, variant);
         dog3.setPosition(x, y);
         map.addSprite(dog3);
         actors.addElement(dog3);
         break;
      case 5:
         chain = new ChainMonster(GameCanvas.player);
         chain.setPosition(x, y);
         map.addSprite(chain);
         actors.addElement(chain);
         break;
      case 6:
         dog = new DogEnemy(GameCanvas.player);
         dog.setPosition(x, y);
         map.addSprite(dog);
         actors.addElement(dog);
         break;
      case 7:
         dog2 = new DogEnemy2(GameCanvas.player);
         dog2.setPosition(x, y);
         dog2.facingRight3 = true;
         map.addSprite(dog2);
         actors.addElement(dog2);
         break;
      case 8:
         george = new GeorgeEnemy(GameCanvas.player);
         george.setPosition(x, y);
         map.addSprite(george);
         actors.addElement(george);
      }

      return true;
   }

   /**
    * Types 0 to 3 create the quest, guard, medicine teacher and storage NPCs. They go into
    * effects, so tick never moves them.
    */
   public static boolean spawnEffect(int type, int x, int y) {
      TileMap map = Shared.assets.mapLoader.currentMap;
      QuestNpc questNpc;
      GuardNpc guardNpc;
      MedicineTeacherNpc teacherNpc;
      StorageNpc storageNpc;
      switch(type) {
      case 0:
         (questNpc = new QuestNpc(GameCanvas.player)).setPosition2(x, y);
         map.addSprite(questNpc);
         effects.addElement(questNpc);
         break;
      case 1:
         (guardNpc = new GuardNpc(GameCanvas.player)).setPosition2(x, y);
         map.addSprite(guardNpc);
         effects.addElement(guardNpc);
         break;
      case 2:
         (teacherNpc = new MedicineTeacherNpc(GameCanvas.player)).setPosition2(x, y);
         map.addSprite(teacherNpc);
         effects.addElement(teacherNpc);
         break;
      case 3:
         (storageNpc = new StorageNpc(GameCanvas.player)).setPosition2(x, y);
         map.addSprite(storageNpc);
         effects.addElement(storageNpc);
      }

      return true;
   }

   /**
    * Places the quest, guard and medicine teacher NPCs at fixed map positions, built around owner
    * rather than the player.
    */
   public static boolean spawnLayout(AnimatedSprite owner) {
      TileMap map = Shared.assets.mapLoader.currentMap;
      QuestNpc questNpc;
      (questNpc = new QuestNpc(owner)).setPosition2(37, 208);
      map.addSprite(questNpc);
      effects.addElement(questNpc);
      GuardNpc guardNpc;
      (guardNpc = new GuardNpc(owner)).setPosition2(167, 208);
      map.addSprite(guardNpc);
      effects.addElement(guardNpc);
      MedicineTeacherNpc teacherNpc;
      (teacherNpc = new MedicineTeacherNpc(owner)).setPosition2(336, 289);
      map.addSprite(teacherNpc);
      effects.addElement(teacherNpc);
      return true;
   }

   /**
    * Combo timing, traced: a kill sets comboCount to 1, timer to 0 and waiting to true. Each later
    * tick adds 1, and on the tick the timer reaches 43 the combo drops to 0. A kill while the
    * timer is below 42 raises the combo and restarts the window.
    */
   public final void tick() {
      if (this.waiting) {
         ++this.timer;
      }

      if (this.timer > this.limit) {
         this.timer = 0;
         this.comboCount = 0;
         this.waiting = false;
      }
      TileMap map = Shared.assets.mapLoader.currentMap;
      for(int index = 0; index < actors.size(); ++index) {
         CombatActor actor = (CombatActor)actors.elementAt(index);
         // Clamps each actor to the map before anything else runs for it.
         map.keepOnMap(actor, true, (byte)-128);
         // An actor that has gone inactive and is not yet marked killHandled gets onKilled, then
         // counts toward the quest target and the combo.
         if (!actor.active && !actor.killHandled) {
            actor.onKilled();
            int typeId = actor.typeId;
            if (GameCanvas.player.target != null) {
               // Target kind 1 counts every kill as type 1, and kind 6 counts by typeId without
               // ending the quest. Kinds 7 and 9 to 12 count by typeId and, once done, run onExit,
               // clear the next slot, abort the dialogue and drop the target.
               switch(GameCanvas.player.target.kind) {
               case 1:
                  GameCanvas.player.target.addProgress(1, 1);
                  break;
               case 6:
                  GameCanvas.player.target.addProgress(typeId, 1);
                  break;
               case 7:
                  GameCanvas.player.target.addProgress(typeId, 1);
                  if (GameCanvas.player.target.isDone()) {
                     GameCanvas.player.target.onExit();
                     GameCanvas.player.setNextSlot(-1);
                     DialogueController.getInstance().abort();
                     GameCanvas.player.target = null;
                  }
                  break;
               case 9:
                  GameCanvas.player.target.addProgress(typeId, 1);
                  if (GameCanvas.player.target.isDone()) {
                     GameCanvas.player.target.onExit();
                     GameCanvas.player.setNextSlot(-1);
                     DialogueController.getInstance().abort();
                     GameCanvas.player.target = null;
                  }
                  break;
               case 10:
                  GameCanvas.player.target.addProgress(typeId, 1);
                  if (GameCanvas.player.target.isDone()) {
                     GameCanvas.player.target.onExit();
                     GameCanvas.player.setNextSlot(-1);
                     DialogueController.getInstance().abort();
                     GameCanvas.player.target = null;
                  }
                  break;
               case 11:
                  GameCanvas.player.target.addProgress(typeId, 1);
                  if (GameCanvas.player.target.isDone()) {
                     GameCanvas.player.target.onExit();
                     GameCanvas.player.setNextSlot(-1);
                     DialogueController.getInstance().abort();
                     GameCanvas.player.target = null;
                  }
                  break;
               case 12:
                  GameCanvas.player.target.addProgress(typeId, 1);
                  if (GameCanvas.player.target.isDone()) {
                     GameCanvas.player.target.onExit();
                     GameCanvas.player.setNextSlot(-1);
                     DialogueController.getInstance().abort();
                     GameCanvas.player.target = null;
                  }
               }
            }

            if (this.timer < this.limit) {
               ++this.comboCount;
               this.timer = 0;
               this.waiting = true;
            }
         }

         // Dying actors leave both the map and the list. The index steps back so that the element
         // shifting into this position is not skipped.
         if (actor.dying) {
            map.removeSprite(actor);
            actors.removeElementAt(index--);
         } else {
            actor.advance();
         }
      }
   }

   /**
    * Removes actors from the front until the list is empty. With no current map it returns at
    * once, leaving the list and the paks untouched; otherwise four enemy paks are evicted
    * afterwards.
    */
   public static void clearActors() {
      while(!actors.isEmpty()) {
         TileMap map;
         if ((map = Shared.assets.mapLoader.currentMap) == null) {
            return;
         }

         map.removeSprite((CombatActor)actors.elementAt(0));
         actors.removeElementAt(0);
      }

      Sprite.evict("George.pak");
      Sprite.evict("Dogfengsheng.pak");
      Sprite.evict("redeye.pak");
      Sprite.evict("BiochemicalDog.pak");
   }

   /**
    * Evicts eight enemy paks without touching either list.
    */
   public static void evictStagePaks() {
      Sprite.evict("dog.pak");
      Sprite.evict("pangjiangshi.pak");
      Sprite.evict("jingcha.pak");
      Sprite.evict("Dogfengsheng.pak");
      Sprite.evict("redeye.pak");
      Sprite.evict("shoujiangshi.pak");
      Sprite.evict("BiochemicalDog.pak");
      Sprite.evict("rvjiagnshi.pak");
   }

   /**
    * Uses the same front-first removal as clearActors but evicts nothing; the NPCs are cast to
    * CombatActor for removeSprite.
    */
   public static void clearEffects() {
      while(!effects.isEmpty()) {
         TileMap map;
         if ((map = Shared.assets.mapLoader.currentMap) == null) {
            return;
         }
         map.removeSprite((CombatActor)effects.elementAt(0));
         effects.removeElementAt(0);
      }
   }

   /**
    * Starts the combo timer without a kill.
    */
   public final void setWaiting() {
      this.waiting = true;
   }

   public final int getComboCount() {
      return this.comboCount;
   }
}

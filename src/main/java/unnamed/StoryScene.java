/*
 * Runs one story map: setState picks the map for a state number, then attach places the player and
 * decides from the pair of state and player event id whether to open a story dialog at once, mark
 * an event that waits for all actors to be cleared, or spawn actors and effects. Each frame update
 * checks the tile under the player for region exits and blocked doors, moves the story forward,
 * and hands a chosen target state to the owner canvas after its exit effect has started. It also
 * runs a paid SMS registration screen that gates one exit from state 0. paint draws either an
 * interaction marker or the registration text, and it recomputes overflow and textBottom, which
 * update then reads for paging and key handling. attach reads currentState and the current map, so
 * setState has to run before it.
 */
package unnamed;

import app.billing.MessageTable;
import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import javax.microedition.lcdui.Graphics;

/**
 * 剧情关卡场景: 处理主角在地图上的行走、传送、剧情对话、精灵生成以及注册短信界面。
 */
public final class StoryScene extends GameState {
    /**
     * Y coordinate just under the drawn registration text, set by paint and used as the top of the
     * red status line.
     */
    private int textBottom;
    /**
     * Set by interactNearby() when the player stands next to a spawned effect; paint reads it to
     * draw the selection marker.
     */
    private boolean interactNearby;
    /**
     * Registration counters: remaining messages still to confirm, total required, and the cost
     * value derived from the glyph table in update.
     */
    private int remainingSms;
    private int totalSms;
    private int smsCost;
    private String smsText;
    /**
     * sentBase and sentCount only ever enter paint's formula as (sentBase - sentCount); update
     * counts sentCount down while sentBase stays 0 after setup.
     */
    private int sentBase;
    /**
     * Target state handed to owner.startScene once the exit effect has started; every branch that
     * sets leaving also sets or keeps this value.
     */
    private int nextState;
    private int currentState;
    /**
     * Page of the registration text: 0 or 1; overflow is 1 only when paint found that the text
     * does not fit on one screen.
     */
    private int scrollPos;
    private int overflow;
    private GameCanvas owner;
    /**
     * Two-phase exit: the first leaving frame starts the exit effect and sets this flag, and a
     * later frame starts the next scene; nothing in this class clears it again.
     */
    private boolean wipeStarted;
    /**
     * Becomes true only after the last registration message is confirmed; after that, the state 0
     * exit to state 1 no longer opens the registration screen.
     */
    private boolean finished;
    /**
     * True while the registration screen is shown; update then handles only its keys, and paint
     * draws the screen instead of the map marker.
     */
    private boolean processInput;
    private int sentCount;
    /**
     * Set by a confirm key or tap, and handled on the next update, so paint shows the sending
     * message in between.
     */
    private boolean sendRequested;
    private GfxUtil textPanel;
    /**
     * Set when a story dialog ends with an event id other than 0; the next update then leaves
     * toward nextState, except for event 25.
     */
    private boolean inEvent;
    private boolean inStoryDialog;
    private StoryController dialog;
    /**
     * hasOutEvent marks an event that finishes once StageManager.actors is empty, and inOutEvent
     * blocks region exits until that happens.
     */
    private boolean hasOutEvent;
    private boolean inOutEvent;

    /**
     * Sets up the idle state: no dialog, no registration screen, and counters of 4, which update
     * overwrites before the screen is first shown.
     */
    public StoryScene() {
        this.textBottom = 0;
        this.overflow = 0;
        this.scrollPos = 0;
        this.remainingSms = 4;
        this.totalSms = 4;
        this.smsCost = 4;
        this.processInput = false;
        this.finished = false;
        this.textPanel = null;
        this.sentCount = 0;
        this.sentBase = 0;
        this.owner = null;
        this.wipeStarted = false;
        this.nextState = 0;
        this.currentState = 0;
        this.inStoryDialog = false;
        this.inEvent = false;
        this.dialog = null;
        this.hasOutEvent = false;
        this.inOutEvent = false;
        this.interactNearby = false;
        this.sendRequested = false;
    }

    /** 切换到指定剧情状态并加载对应地图。 */
    public void setState(final int n) {
        // nextState is reset to the new state so that it holds this map's own state until update
        // picks a target.
        this.currentState = n;
        Game.instance.mapLoader.selectMap(n);
        // The map viewport is fixed at 320 pixels high whatever the screen height; paint's marker
        // adds screenHeight - 320 to match.
        Game.instance.mapLoader.currentMap.setScreenSize(Scene.screenWidth, 320);
        this.nextState = n;
    }

    public int getState() {
        return this.currentState;
    }

    /** 绑定画布, 把主角加入地图, 并按剧情状态生成触发点与精灵。 */
    public void attach(final GameCanvas owner) {
        this.owner = owner;
        // The player sprite is added to each newly selected map and the camera follows it.
        Game.instance.mapLoader.currentMap.addSprite(GameCanvas.player);
        Game.instance.mapLoader.currentMap.setFollowTarget(GameCanvas.player);
        Game.instance.mapLoader.currentMap.enableFollow(true);
        if (GameCanvas.player != null) {
            // Moves the player to the stored touch position, which update sets to the destination
            // tile before every transition.
            GameCanvas.player.moveToTouchPosition();
        }
        Game.instance.mapLoader.currentMap.setFollowTarget(GameCanvas.player);
        GameCanvas.player.stopAction();
        // Each pair listed here opens the story dialog for that event as soon as the map loads;
        // for example state 7 with event 4 first spawns actor 1 at (1152, 896), then the dialog
        // opens.
        if (this.currentState == 0 && GameCanvas.player.getEventId() == 0 || this.currentState == 1 && GameCanvas.player.getEventId() == 1 || this.currentState == 4 && GameCanvas.player.getEventId() == 2
                || this.currentState == 6 && GameCanvas.player.getEventId() == 3 || this.currentState == 7 && GameCanvas.player.getEventId() == 4
             || this.currentState == 9 && GameCanvas.player.getEventId() == 5 || this.currentState == 10 && GameCanvas.player.getEventId() == 6 || this.currentState == 11 && GameCanvas.player.getEventId() == 7
             || this.currentState == 20 && GameCanvas.player.getEventId() == 8 || this.currentState == 11 && GameCanvas.player.getEventId() == 9 || this.currentState == 13 && GameCanvas.player.getEventId() == 10 || this.currentState == 20 && GameCanvas.player.getEventId() == 11 || this.currentState == 11 && GameCanvas.player.getEventId() == 12
                || this.currentState == 15 && GameCanvas.player.getEventId() == 13 || this.currentState == 14 && GameCanvas.player.getEventId() == 14 || this.currentState == 10 && GameCanvas.player.getEventId() == 15
                || this.currentState == 20 && GameCanvas.player.getEventId() == 17 || this.currentState == 9 && GameCanvas.player.getEventId() == 18 || this.currentState == 21 && GameCanvas.player.getEventId() == 19 || this.currentState == 29 && GameCanvas.player.getEventId() == 20 || this.currentState == 8 && GameCanvas.player.getEventId() == 21
             || this.currentState == 20 && GameCanvas.player.getEventId() == 23 || this.currentState == 20 && GameCanvas.player.getEventId() == 25 || this.currentState == 15 && GameCanvas.player.getEventId() == 26 || this.currentState == 19 && GameCanvas.player.getEventId() == 27 || this.currentState == 16 && GameCanvas.player.getEventId() == 28
                || this.currentState == 27 && GameCanvas.player.getEventId() == 29 || this.currentState == 18 && GameCanvas.player.getEventId() == 30
                || this.currentState == 9 && GameCanvas.player.getEventId() == 34 || this.currentState == 31 && GameCanvas.player.getEventId() == 35 || this.currentState == 29 && GameCanvas.player.getEventId() == 36 || this.currentState == 8 && GameCanvas.player.getEventId() == 37 || this.currentState == 23 && GameCanvas.player.getEventId() == 38 || this.currentState == 24 && GameCanvas.player.getEventId() == 39 || this.currentState == 24
                && GameCanvas.player.getEventId() == 40) {
            if (GameCanvas.player.getEventId() == 4) {
                StageManager.spawnActor(1, 1152, 896, 99, true);
            }
            if (GameCanvas.player.getEventId() == 7) {
                StageManager.spawnEffect(0, 432, 256);
                StageManager.spawnActor(5, 464, 256, 0, true);
            }
            if (GameCanvas.player.getEventId() == 8) {
                StageManager.spawnEffect(0, 130, 210);
            }
            if (GameCanvas.player.getEventId() == 10) {
                StageManager.spawnEffect(1, 160, 526);
            }
            if (GameCanvas.player.getEventId() == 11) {
                StageManager.spawnEffect(0, 130, 210);
                StageManager.spawnEffect(1, 170, 210);
            }
            if (GameCanvas.player.getEventId() == 15) {
                StageManager.spawnEffect(1, 32, 254);
                StageManager.spawnEffect(2, 62, 254);
            }
            if (GameCanvas.player.getEventId() == 16) {
                StageManager.spawnEffect(1, 32, 254);
                StageManager.spawnEffect(2, 62, 254);
            }
            if (GameCanvas.player.getEventId() == 17) {
                StageManager.spawnEffect(0, 130, 210);
                StageManager.spawnEffect(1, 170, 210);
                StageManager.spawnEffect(2, 290, 300);
            }
            if (GameCanvas.player.getEventId() == 21) {
                StageManager.spawnActor(7, 128, 240, 99, true);
            }
            if (GameCanvas.player.getEventId() == 23) {
                StageManager.spawnEffect(0, 130, 210);
                StageManager.spawnEffect(1, 170, 210);
                StageManager.spawnEffect(2, 290, 300);
            }
            if (GameCanvas.player.getEventId() == 25) {
                StageManager.spawnEffect(0, 130, 210);
                StageManager.spawnEffect(1, 170, 210);
                StageManager.spawnEffect(2, 290, 300);
            }
            if (GameCanvas.player.getEventId() == 27) {
                StageManager.spawnEffect(0, 313, 213);
                StageManager.spawnEffect(1, 92, 213);
                StageManager.spawnEffect(2, 350, 213);
            }
            if (GameCanvas.player.getEventId() == 28) {
                StageManager.spawnEffect(0, 258, 840);
                StageManager.spawnEffect(1, 308, 840);
                StageManager.spawnEffect(2, 350, 213);
            }
            if (GameCanvas.player.getEventId() == 30) {
                StageManager.spawnEffect(0, 592, 272);
                StageManager.spawnEffect(1, 576, 240);
                StageManager.spawnEffect(2, 560, 208);
                StageManager.spawnActor(5, 432, 240, 0, true);
            }
            if (GameCanvas.player.getEventId() == 31) {
                StageManager.spawnEffect(0, 159, 231);
                StageManager.spawnEffect(1, 181, 264);
                StageManager.spawnEffect(2, 174, 294);
            }
            if (GameCanvas.player.getEventId() == 33) {
                StageManager.spawnEffect(0, 130, 210);
                StageManager.spawnEffect(1, 170, 210);
                StageManager.spawnEffect(2, 290, 300);
            }
            if (GameCanvas.player.getEventId() == 36) {
                StageManager.spawnActor(6, 448, 240, 0, true);
            }
            // The return skips the out-event setup and the random spawning below, so a map that
            // opens with a dialog gets only the spawns above.
            this.inStoryDialog = true;
            (this.dialog = StoryController.getInstance()).advance((byte) GameCanvas.player.getEventId());
            return;
        }
        // These pairs mark an event that ends once every actor is gone; update watches
        // StageManager.actors each frame and blocks region exits until then.
        if (this.currentState == 7 && GameCanvas.player.getEventId() == 5 || this.currentState == 8 && GameCanvas.player.getEventId() == 22 || this.currentState == 18 && GameCanvas.player.getEventId() == 31 || this.currentState == 29 && GameCanvas.player.getEventId() == 37 || this.currentState == 24 && GameCanvas.player.getEventId() == 40) {
            this.hasOutEvent = true;
            this.inOutEvent = true;
        }
        // States 20 and 32 to 35 always get effect 3, plus effects 0, 1 and 2 as the event id
        // grows; for example event 12 gets effects 3, 0 and 1, while events 14 and 15 get only 3
        // and 0. update lets the player use these effects only in these states.
        if (this.currentState == 20 || this.currentState >= 32 && this.currentState <= 35) {
            StageManager.spawnEffect(3, 30, 300);
            if (GameCanvas.player.getEventId() >= 7) {
                StageManager.spawnEffect(0, 32, 193);
            }
            if (GameCanvas.player.getEventId() >= 10 && GameCanvas.player.getEventId() != 14 && GameCanvas.player.getEventId() != 15) {
                StageManager.spawnEffect(1, 80, 193);
            }
            if (GameCanvas.player.getEventId() >= 16) {
                StageManager.spawnEffect(2, 336, 289);
            }
        }
        // The out-event maps get one fixed actor each, instead of random spawns, so their end
        // condition (no actors left) waits on that actor alone.
        if (this.currentState == 7 && GameCanvas.player.getEventId() == 5) {
            StageManager.spawnActor(1, 1152, 896, 99, true);
        }
        else if (this.currentState == 8 && GameCanvas.player.getEventId() == 22) {
            StageManager.spawnActor(7, 128, 240, 99, true);
        }
        else if (this.currentState == 18 && GameCanvas.player.getEventId() == 31) {
            StageManager.spawnActor(5, 432, 240, 0, true);
        }
        else if (this.currentState == 29 && GameCanvas.player.getEventId() == 37) {
            StageManager.spawnActor(6, 448, 240, 0, true);
        }
        else {
            // 在带 0x40 标记的格子上随机生成本状态生成池中的精灵
            final SpawnTable spawnTable = new SpawnTable();
            // Counts this state's spawn pool: entries up to the first -1, at most 6; an empty pool
            // leaves the map without random actors.
            int n = 0;
            for (int i = 0; i < 6; ++i) {
                if (spawnTable.spawns[this.currentState][i] == -1) {
                    break;
                }
                ++n;
            }
            if (n == 0) {
                return;
            }
            final int regionWidth = Game.instance.mapLoader.currentMap.getRegionWidth();
            final int regionHeight = Game.instance.mapLoader.currentMap.getRegionHeight();
            // Scans every tile of the current view region, and each tile whose type has bit 0x40
            // gets one actor.
            for (int j = 0; j < regionWidth; ++j) {
                for (int k = 0; k < regionHeight; ++k) {
                    if ((Game.instance.mapLoader.currentMap.getTypeInView(j, k) & 0x40) == 0x40) {
                        // The unsigned shift clears the sign bit, so the modulo gives an index
                        // from 0 to n-1; with n = 3 any random value gives 0, 1 or 2.
                        final int index = (Game.instance.random.nextInt() >>> 1) % n;
                        // Tile indexes are turned into pixels by shifting by 4, that is, 16 pixels
                        // per tile, measured from the view's left and top.
                        final int n2 = Game.instance.mapLoader.currentMap.getViewLeft() + (j << 4);
                        final int n3 = Game.instance.mapLoader.currentMap.getViewTop() + (k << 4);
                        // The fourth argument is the state divided by 10, so states 20 to 29 pass
                        // 2 and states 0 to 9 pass 0.
                        StageManager.spawnActor(spawnTable.spawns[this.currentState][index], n2, n3, this.currentState / 10, true);
                    }
                }
            }
        }
    }

    /**
     * Removes every actor and effect spawned for this map, so the next attach starts from empty
     * lists.
     */
    public void stop() {
        StageManager.clearActors();
        StageManager.clearEffects();
    }

    /**
     * 每帧更新: 检测地图传送、剧情推进与对话提示, 处理注册短信界面和主角操作。
     */
    public void update() {
        // leaving set inside the labelled block means the map is being left; each break check
        // jumps straight to the exit handling after the block.
        boolean leaving = false;
        check: {
            // After a finished dialog the scene leaves toward nextState; the special case for
            // state 18 and event 32 first sets the target to state 20 at (240, 210) and moves the
            // event on by one.
            if (this.inEvent) {
                if (this.currentState == 18 && GameCanvas.player.getEventId() == 32) {
                    this.nextState = 20;
                    GameCanvas.player.setTouchPosition(240, 210);
                    GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
                }
                // Event 25 does not leave the map: it only closes the dialog and clears inEvent,
                // and normal play goes on.
                if (GameCanvas.player.getEventId() != 25) {
                    leaving = true;
                }
                else {
                    this.inStoryDialog = false;
                    this.inEvent = false;
                }
                break check;
            }
            // Runs only once all actors of an out-event are gone, then acts on the current event:
            // two cases leave the map and one opens a dialog that leaves later.
            if (this.hasOutEvent && StageManager.actors.size() == 0) {
                this.inOutEvent = false;
                if (this.currentState == 8 && GameCanvas.player.getEventId() == 22) {
                    GameCanvas.player.stopAction();
                    this.nextState = 20;
                    GameCanvas.player.setTouchPosition(240, 210);
                    GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
                    // inEvent stays set, so on later frames the inEvent branch keeps leaving true
                    // until the exit effect has run and the next scene starts.
                    this.inEvent = true;
                    leaving = true;
                    break check;
                }
                if (this.currentState == 18 && GameCanvas.player.getEventId() == 31) {
                    GameCanvas.player.stopAction();
                    this.nextState = 20;
                    GameCanvas.player.setTouchPosition(240, 210);
                    this.inStoryDialog = true;
                    GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
                    (this.dialog = StoryController.getInstance()).advance((byte) GameCanvas.player.getEventId());
                    break check;
                }
                // In state 20, event 15 reloads the same state with the player at (150, 259) and
                // event 16.
                if (this.currentState == 20 && GameCanvas.player.getEventId() == 15) {
                    GameCanvas.player.stopAction();
                    this.nextState = 20;
                    GameCanvas.player.setTouchPosition(150, 259);
                    GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
                    this.inEvent = true;
                    leaving = true;
                    break check;
                }
            }
            // Region exits are checked only after an out-event has finished.
            if (!this.inOutEvent) {
                final int n = GameCanvas.player.getX() / Game.instance.mapLoader.currentMap.tileWidth;
                final int n2 = GameCanvas.player.getY() / Game.instance.mapLoader.currentMap.tileHeight;
                // The low two bits of the tile type give an exit region from 1 to 3; region r
                // reads its attributes at index r - 1, where A is the target state and B and C are
                // the target tile. For example B = 15 and C = 13 with 16-pixel tiles gives (240,
                // 208).
                final int n3 = Game.instance.mapLoader.currentMap.getTileType(n, n2) & 0x3;
                if (n3 != 0) {
                    // In state 20 at event 33, the exit first plays the event's dialog with state
                    // 11 as the target; while that dialog is open, the else-if below skips all
                    // exit handling.
                    if (this.currentState == 20 && GameCanvas.player.getEventId() == 33 && !this.inStoryDialog) {
                        this.nextState = 11;
                        GameCanvas.player.setTouchPosition(Game.instance.mapLoader.currentMap.getRegionAttrB(n3 - 1) * Game.instance.mapLoader.currentMap.tileWidth, Game.instance.mapLoader.currentMap.getRegionAttrC(n3 - 1) * Game.instance.mapLoader.currentMap.tileHeight);
                        this.inStoryDialog = true;
                        (this.dialog = StoryController.getInstance()).advance((byte) GameCanvas.player.getEventId());
                        GameCanvas.player.stopAction();
                    }
                    else if (this.currentState != 20 || GameCanvas.player.getEventId() != 33 || !this.inStoryDialog) {
                        // The exit to state 1 from state 0 opens the registration screen while the
                        // bonus count is below the required count; if the screen is already open,
                        // the frame ends here.
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 1 && this.currentState == 0 && !this.finished && Game.instance.getBonusCount(0) < Game.instance.glyphTable.getScaledAdvance(0)) {
                            if (this.processInput) {
                                break check;
                            }
                            this.textPanel = GfxUtil.getInstance(Game.instance.glyphTable);
                            // The total comes from the glyph table, and remaining subtracts what
                            // is already counted; for example, a total of 4 with 1 counted leaves
                            // 3 to send. The cost is the advance value divided by 10.
                            this.totalSms = Game.instance.glyphTable.getScaledAdvance(0);
                            this.sentCount = (this.sentBase = 0);
                            this.remainingSms = this.totalSms - Game.instance.getBonusCount(0);
                            this.smsCost = Game.instance.glyphTable.getAdvance(0) / 10;
                            this.smsText = (String) MessageTable.lookup(this.smsCost).get("message") + "共需" + this.smsCost + "元，需要发送" + this.totalSms + "条短信，2元/条。";
                            this.processInput = true;
                            break check;
                        }
                        // The following exits stay shut until the player's event id passes a set
                        // value; some show a one-line notice and some block without a message.
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 9 && GameCanvas.player.getEventId() <= 4) {
                            break check;
                        }
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 21 && GameCanvas.player.getEventId() <= 17) {
                            GameCanvas.getInstance().setNotice(new String[] { null, "这个下水道盖是开的，下面好像有些什么" });
                            break check;
                        }
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 19 && GameCanvas.player.getEventId() <= 26) {
                            GameCanvas.getInstance().setNotice(new String[] { null, "房间里黑漆漆的什么也看不见" });
                            break check;
                        }
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 27 && GameCanvas.player.getEventId() <= 28) {
                            GameCanvas.getInstance().setNotice(new String[] { null, "电梯已经坏了" });
                            break check;
                        }
                        if ((Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 17 && GameCanvas.player.getEventId() <= 31) || (this.currentState == 18 && GameCanvas.player.getEventId() == 32)) {
                            break check;
                        }
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 31 && GameCanvas.player.getEventId() <= 34) {
                            GameCanvas.getInstance().setNotice(new String[] { null, "从这里可以看见另外一条街道" });
                            break check;
                        }
                        if (Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1) == 23 && GameCanvas.player.getEventId() <= 37) {
                            GameCanvas.getInstance().setNotice(new String[] { null, "这个门锁住了" });
                            break check;
                        }
                        // No rule blocked the exit, so the target state is taken from region
                        // attribute A and the arrival point from B and C in tiles.
                        leaving = true;
                        this.nextState = Game.instance.mapLoader.currentMap.getRegionAttrA(n3 - 1);
                        GameCanvas.player.setTouchPosition(Game.instance.mapLoader.currentMap.getRegionAttrB(n3 - 1) * Game.instance.mapLoader.currentMap.tileWidth, Game.instance.mapLoader.currentMap.getRegionAttrC(n3 - 1) * Game.instance.mapLoader.currentMap.tileHeight);
                    }
                }
            }
        }
        // The scene changes only while the owner's effects are active: the first frame calls
        // onExit and a later frame calls startScene. The return skips player movement during the
        // exit.
        if (leaving) {
            if (this.owner.effects.isActive() && !this.wipeStarted) {
                this.owner.effects.onExit();
                this.wipeStarted = true;
            }
            else if (this.owner.effects.isActive() && this.wipeStarted) {
                this.owner.startScene(this.nextState);
            }
            return;
        }
        if (this.processInput) {
            // Consumes the send request made on an earlier frame. While sentCount is above zero, a
            // successful canHandle(0, true) lowers it; otherwise a successful canHandle(0, false)
            // counts one message off remainingSms. The request is cleared even when nothing
            // succeeded, so the player can confirm again.
            if (this.sendRequested) {
                if (this.sentCount > 0) {
                    if (this.textPanel.canHandle(0, true)) {
                        --this.sentCount;
                    }
                }
                else if (this.textPanel.canHandle(0, false)) {
                    if (this.remainingSms > 1) {
                        Game.instance.pauseAll();
                        Game.instance.resumeAll();
                        --this.remainingSms;
                    }
                    else {
                        Game.instance.pauseAll();
                        this.finished = true;
                        GameCanvas.getInstance().resumeInput();
                        Game.instance.resumeAll();
                        this.scrollPos = 0;
                        this.processInput = false;
                    }
                }
                this.sendRequested = false;
                return;
            }
            // Canvas input stays paused for each frame that the registration screen is open.
            GameCanvas.getInstance().pauseInput();
            // Back closes the screen and moves the player to (272, 208); if the player stayed on
            // the trigger tile, the next frame's exit check would open the screen again.
            if (Scene.isKeyPressed(262144)) {
                GameCanvas.getInstance().resumeInput();
                GameCanvas.player.setPosition(272, 208);
                this.processInput = false;
                this.scrollPos = 0;
            }
            else {
                // Confirming is allowed only on the last page, that is, when scrollPos equals the
                // overflow value computed by the last paint.
                if (this.scrollPos == this.overflow && (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024))) {
                    this.sendRequested = true;
                    return;
                }
                if (Scene.isKeyPressed(2)) {
                    if (this.scrollPos < this.overflow) {
                        ++this.scrollPos;
                    }
                }
                else if (Scene.isKeyPressed(1) && this.scrollPos > 0) {
                    --this.scrollPos;
                }
            }
            // When Scene.isSoundOn() is true, three 40 by 20 boxes at y = 300 also accept taps:
            // the right box goes back, the left box sends (last page only), and the middle box
            // turns from page 0 to page 1.
            if (Scene.isSoundOn()) {
                if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                    GameCanvas.getInstance().resumeInput();
                    GameCanvas.player.setPosition(272, 208);
                    this.processInput = false;
                    this.scrollPos = 0;
                    return;
                }
                if (this.scrollPos == this.overflow && BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                    this.sendRequested = true;
                    return;
                }
                if (BitmapFont.pointInRect((Scene.screenWidth >> 1) - 20, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                    if (this.scrollPos > 0 || this.overflow != 1) {
                        return;
                    }
                    ++this.scrollPos;
                }
            }
            return;
        }
        // In state 10 at event 16, once every actor is gone, the event's dialog opens with state
        // 20 at (240, 210) as the target.
        if (this.currentState == 10 && GameCanvas.player.getEventId() == 16 && StageManager.actors.size() == 0 && !this.inStoryDialog) {
            GameCanvas.player.stopAction();
            this.nextState = 20;
            GameCanvas.player.setTouchPosition(240, 210);
            this.inStoryDialog = true;
            (this.dialog = StoryController.getInstance()).advance((byte) GameCanvas.player.getEventId());
        }
        if (GameCanvas.player.getEventId() == 24 && GameCanvas.getInstance().hasFlag((byte) 2) && !this.inStoryDialog) {
            GameCanvas.player.stopAction();
            this.inStoryDialog = true;
            (this.dialog = StoryController.getInstance()).advance((byte) GameCanvas.player.getEventId());
        }
        if (this.inStoryDialog) {
            // A key press or tap moves the dialog on; when advance returns true, the event id goes
            // up. Event 0 just closes the dialog, and any other event sets inEvent, so the next
            // frame leaves toward nextState.
            if (Scene.isKeyPressed(16) || GameCanvas.getInstance().isTouchInside()) {
                if (this.dialog.advance((byte) GameCanvas.player.getEventId())) {
                    if (GameCanvas.player.getEventId() == 0) {
                        this.inStoryDialog = false;
                    }
                    else {
                        this.inEvent = true;
                    }
                    GameCanvas.player.setEventId(GameCanvas.player.getEventId() + 1);
                }
            }
        }
        else {
            // Free play: on key release the player's layout is accepted, the session ticks, and
            // movement keys are read unless an effect interaction used this frame's input.
            if (Scene.isKeyReleased(65536)) {
                StageManager.acceptLayout(GameCanvas.player);
            }
            GameCanvas.session.tick();
            // interactNearby() runs only in states 20 and 32 to 35, the states where attach
            // spawned usable effects; elsewhere the right side is never evaluated.
            if (this.currentState != 20 && (this.currentState < 32 || this.currentState > 35) || !this.interactNearby()) {
                GameCanvas.player.stopAction();
                dispatchKey();
            }
        }
        // The player steps once per frame here; leaving frames and registration frames return
        // before this line.
        GameCanvas.player.advance();
    }

    /**
     * Applies at most one player action per frame, in a fixed priority: fire on key 16 beats the
     * four direction keys, which map to actions 2, 1, 3 and 4 in the order they are checked.
     */
    private static void dispatchKey() {
        GameCanvas.getInstance().handleTouch();
        if (Scene.isKeyPressed(32768)) {
            GameCanvas.player.selectTarget();
        }
        if (Scene.isKeyDown(16)) {
            GameCanvas.player.tryFire();
            return;
        }
        if (Scene.isKeyDown(8)) {
            GameCanvas.player.setAction((byte) 2);
            return;
        }
        if (Scene.isKeyDown(4)) {
            GameCanvas.player.setAction((byte) 1);
            return;
        }
        if (Scene.isKeyDown(1)) {
            GameCanvas.player.setAction((byte) 3);
            return;
        }
        if (Scene.isKeyDown(2)) {
            GameCanvas.player.setAction((byte) 4);
        }
    }

    /**
     * Finds the first effect within 30 pixels horizontally and 15 vertically of the player's raw
     * position; for example, a player x of 100 and an effect x of 125 differ by 25, which counts.
     * On key 16 or a tap, it tells that effect the player's next slot, stops the player, and
     * returns true so the normal key handling is skipped this frame.
     */
    private boolean interactNearby() {
        int index = 0;
        int i = 0;
        while (i < StageManager.effects.size()) {
            final CombatActor combatActor = (CombatActor)StageManager.effects.elementAt(i);
            if (Math.abs(GameCanvas.player.getRawX() - combatActor.getX()) < 30 && Math.abs(GameCanvas.player.getRawY() - combatActor.getY()) < 15) {
                this.interactNearby = true;
                index = i;
                break;
            }
            this.interactNearby = false;
            ++i;
        }
        if (this.interactNearby) {
            if (Scene.isKeyPressed(16)) {
                final CombatActor combatActor2 = (CombatActor)StageManager.effects.elementAt(index);
                combatActor2.onPositionChange(-1, GameCanvas.player.getNextSlot());
                GameCanvas.player.stopAction();
                return true;
            }
            if (GameCanvas.getInstance().isTouchInside()) {
                final CombatActor combatActor3 = (CombatActor)StageManager.effects.elementAt(index);
                combatActor3.onPositionChange(-1, GameCanvas.player.getNextSlot());
                GameCanvas.player.stopAction();
                return true;
            }
        }
        return false;
    }

    /**
     * Outside the registration screen, only the selection marker is drawn, 80 pixels above the
     * player, shifted by the map scroll and by screenHeight - 320.
     */
    public void paint(final Graphics graphics) {
        if (!this.processInput) {
            if (this.interactNearby) {
                Game.instance.selectSprite.paintFrame(graphics, 5, GameCanvas.player.getRawX() + Game.instance.mapLoader.currentMap.getScrollX(), GameCanvas.player.getRawY() + Game.instance.mapLoader.currentMap.getScrollY() - 80 + Scene.screenHeight - 320, -1);
            }
            return;
        }
        // Sent = total + sentBase - sentCount - remaining, and still needed = remaining +
        // sentCount; for example total 4, remaining 3, sentBase 0 and sentCount 0 give 1 sent and
        // 3 still needed.
        final String string = String.valueOf(this.smsText) + "已经成功发送" + (this.totalSms + this.sentBase - this.sentCount - this.remainingSms) + "条,还需" + (this.remainingSms + this.sentCount) + "条";
        graphics.setColor(0);
        graphics.setClip(0, 0, Scene.screenWidth, Scene.screenHeight);
        graphics.fillRect(0, 0, Scene.screenWidth, Scene.screenHeight);
        // MIDP colours are 0xRRGGBB, so the text is white on a black screen and the status line
        // below is red.
        graphics.setColor(16777215);
        graphics.setFont(Scene.font);
        final int charWidth = graphics.getFont().charWidth('\u9700');
        final int charWidth2 = graphics.getFont().charWidth('2');
        // Lines wrap to the screen width minus 30, leaving a 15-pixel margin on each side, using
        // one CJK character width and one digit width as the measures.
        final String[] wrapText = GfxUtil.wrapText("请先注册后，才可以继续游戏。\n" + string, Scene.screenWidth - 30, charWidth, charWidth2);
        this.overflow = 0;
        // Four spare line heights are kept below the text; for example 12 lines at 16 pixels need
        // 16 + 16 * 16 = 272, which on a 240-pixel screen sets overflow to 1.
        if (16 + (wrapText.length + 4) * graphics.getFont().getHeight() >= Scene.screenHeight) {
            this.overflow = 1;
        }
        if (this.overflow == 0) {
            for (int i = 0; i < wrapText.length; ++i) {
                graphics.drawString(wrapText[i], 15, 16 + graphics.getFont().getHeight() * i, 20);
            }
            this.textBottom = 16 + (wrapText.length + 2) * graphics.getFont().getHeight();
        }
        else {
            if (this.scrollPos == 0) {
                for (int j = 0; j < wrapText.length - wrapText.length / 3; ++j) {
                    graphics.drawString(wrapText[j], 15, 16 + graphics.getFont().getHeight() * j, 20);
                }
            }
            else {
                for (int k = 0; k < wrapText.length / 3; ++k) {
                    graphics.drawString(wrapText[wrapText.length - wrapText.length / 3 + k], 15, 16 + graphics.getFont().getHeight() * k, 20);
                    this.textBottom = 16 + (k + 2) * graphics.getFont().getHeight();
                }
            }
        }
        // Anchor 36 is BOTTOM|LEFT, so both soft labels sit on the bottom edge; the send label
        // appears only on the last page, matching the rule in update.
        if (this.scrollPos == this.overflow) {
            graphics.drawString("点播", 5, Scene.screenHeight, 36);
        }
        graphics.drawString("返回", Scene.screenWidth - graphics.getFont().stringWidth("返回") - 5, Scene.screenHeight, 36);
        final int height = graphics.getFont().getHeight();
        // The arrow pointing back is drawn on page 1 and the other arrow while a further page
        // remains, both centred horizontally.
        if (this.scrollPos != 0) {
            GfxUtil.drawArrow(graphics, Scene.screenWidth >> 1, Scene.screenHeight - height, (height >> 1) - 2, (height >> 1) - 3, 0);
        }
        if (this.scrollPos != this.overflow) {
            GfxUtil.drawArrow(graphics, Scene.screenWidth >> 1, Scene.screenHeight, (height >> 1) - 2, (height >> 1) - 3, 1);
        }
        graphics.setColor(16711680);
        // Only a pending send request fills the status array, so the red line shows the sending
        // text centred at textBottom; the other condition alone draws nothing.
        if ((this.remainingSms != this.totalSms || this.sentBase != this.sentCount) && this.scrollPos == this.overflow || this.sendRequested) {
            String[] array = null;
            if (this.sendRequested) {
                array = new String[] { "短信发送中..." };
            }
            if (array != null) {
                for (int l = 0; l < array.length; ++l) {
                    graphics.drawString(array[l], Scene.screenWidth - graphics.getFont().stringWidth(array[l]) >> 1, this.textBottom + graphics.getFont().getHeight() * l, 20);
                }
            }
        }
    }
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

import app.engine.BitmapFont;
import app.engine.RecordStorage;
import app.engine.Scene;
import app.engine.Sprite;

/**
 * Central holder of the shared game objects: sprites, fonts and images loaded
 * by Zombie.loadStep, the data tables, the bag and storage box, the map loader,
 * the sound player, the options, the quest on offer and the billing counters.
 */
public final class Game {
    public static final Game instance = new Game();

    /** record store of the saved game, the options and the billing counters */
    private static final String STORE = "zombie";

    // sprites
    Sprite uiSprite;        // /240/GameUI.pak: soft keys, buttons, arrows
    Sprite iconSprite;      // /240/ICON.pak: item icons
    Sprite optionsSprite;   // /240/Options.pak: options, help and background pages
    Sprite numberSprite;    // number.pak: damage digits
    Sprite grxxSprite;      // /240/GRXX.pak: character info pages and popup rows
    Sprite selectSprite;    // /240/Select.pak: direction hints (frames 6-8 tinted green)
    Sprite hudSprite;       // /240/HUD.pak: in-game HUD (weapon icons 4-9, map button 12)
    Sprite deathSprite;     // siwangxue.pak, loaded by GameCanvas
    Sprite gameOverSprite;  // GAMEOVER.pak, loaded by GameCanvas
    Sprite headSprite;      // /240/head.pak: dialogue portraits, loaded by GameCanvas

    // fonts
    BitmapFont otherFont;       // fontother: digits and latin text
    BitmapFont redTitleFont;    // redtitle: shadow of the titles
    BitmapFont whiteTitleFont;  // whitetitle: titles
    BitmapFont whiteTextFont;   // whitecontext: unselected entries
    BitmapFont redTextFont;     // redcontext: selected entries

    // images
    Image background;   // /BG2.png: panel background of the menu screens
    Image bloodImage;   // /bigblood.png: blood mark behind the selected entry

    /** number.pak frames of the digits 0-9 of a normal hit */
    byte[] damageDigits = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /** number.pak frames of the digits 0-9 of a critical hit, then the suffix glyph */
    byte[] critDigits = new byte[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    // data
    Random random;
    Inventory inventory;    // the bag
    Inventory storage;      // the storage box
    ItemTable itemTable;
    PakFile equipment;      // equip.dat
    PerkTable perkTable;
    public TextTable glyphTable;   // SMS charge points, also read by app.billing.MessageTable
    MapLoader mapLoader;
    SoundPlayer sound;
    FlagStore settings;     // options; saveExists = a saved game exists
    Widget quest;           // the quest on offer or in progress
    int loadProgress;
    String prologueText;

    boolean loaded;         // a new game's intro is running
    boolean busy;           // the quest cannot be abandoned
    boolean mapDisabled;    // the world map cannot be opened
    boolean taskActive;     // the quest on offer cannot be declined
    boolean registered;     // the start kit has been handed out
    boolean running;        // a quest hand-in is running

    // billing: per charge point, SMS paid toward the current purchase,
    // SMS sent and not yet confirmed, purchases completed
    private int[] paid = new int[6];
    private int[] sent = new int[6];
    private int[] purchases = new int[6];
    private int bulletFlag;     // unlimited ammo bought
    private int expFlag;        // double experience bought
    private int coinBonus;      // coin packs bought
    private int skillBonus;     // skill point packs bought

    private Game() {
        random = new Random();
        inventory = new Inventory(12);
        storage = new Inventory(64);
        itemTable = new ItemTable();
        equipment = new PakFile();
        perkTable = new PerkTable();
        glyphTable = new TextTable();
        mapLoader = new MapLoader();
        sound = new SoundPlayer();
        settings = new FlagStore();
        RecordStorage rs;
        if ((rs = RecordStorage.open(STORE)) != null && settings.load(rs, "OPTIONS")) {
            Scene.setVibrateOn(settings.vibrateOn);
            Scene.setShakeOn(settings.vibrateOn);
        }
        loadBilling();
        prologueText = "浣熊市,一座宁静的小城.\n"
                + "这个夏天,城郊接连发生了几起离奇的命案,死者身上都留着被撕咬过的痕迹.\n"
                + "警察克里斯奉命调查,所有的线索都指向了远望角集团.\n"
                + "就在他准备向局长汇报的那个夜晚,警察局里突然响起了枪声和惨叫声...\n"
                + "黑暗中,一双血红的眼睛向他扑了过来.克里斯眼前一黑,失去了知觉.\n"
                + "当他再次醒来的时候,一切都已经改变了...";
    }

    /** Writes the saved game: the "SAVE" mark, the player, the bag and the storage box. */
    public final boolean save() {
        RecordStorage rs;
        if ((rs = RecordStorage.open(STORE)) == null)
            return false;
        try {
            rs.save("SAVE", new byte[]{1, (byte) (registered ? 1 : 0)});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if ((rs = RecordStorage.open(STORE)) == null || !GameCanvas.player.save(rs, "player"))
            return false;
        if ((rs = RecordStorage.open(STORE)) == null || !inventory.save(rs, "packet"))
            return false;
        if ((rs = RecordStorage.open(STORE)) == null || !storage.save(rs, "storage"))
            return false;
        settings.saveExists = true;
        return true;
    }

    /** Reads the saved game back into the player, the bag and the storage box. */
    public final boolean load() {
        RecordStorage rs;
        DataInputStream in;
        loadHud();
        if ((rs = RecordStorage.open(STORE)) == null || (in = rs.load("SAVE")) == null)
            return false;
        try {
            if (in.readByte() != 1)
                return false;
            registered = in.readByte() == 1;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        boolean ok = (rs = RecordStorage.open(STORE)) != null && GameCanvas.player.load(rs, "player");
        inventory.clearSlots();
        ok = (rs = RecordStorage.open(STORE)) != null && inventory.load(rs, "packet") && ok;
        storage.clearSlots();
        ok = (rs = RecordStorage.open(STORE)) != null && storage.load(rs, "storage") && ok;
        loaded = false;
        return ok;
    }

    /** The HUD sheet is needed only in the game, so it is loaded on the way into it. */
    private void loadHud() {
        if (hudSprite == null)
            hudSprite = Sprite.load(null, "/240/HUD.pak", true, 1);
    }

    /** Leaves the title for a game: clears what the last game left in the holder. */
    public final void newGame() {
        quest = null;
        loadProgress = 0;
        loaded = false;
        busy = false;
        mapDisabled = false;
        taskActive = false;
        running = false;
        sound.stopAll();
    }

    /** Sets up a new game before the prologue: empty storage box, start kit still to come. */
    public final void prepare() {
        storage.clearSlots();
        registered = false;
        quest = null;
        loadHud();
    }

    /** A quest has been handed in: nothing is on offer any more. */
    public final void refresh() {
        quest = null;
        busy = false;
        taskActive = false;
    }

    /** '#' in the portable shop: keeps what was bought and sold. */
    public final void onBack() {
        save();
    }

    // billing

    /** SMS paid toward the current purchase of charge point i */
    public final int getBonusCount(int i) {
        return paid[i];
    }

    /** SMS of charge point i sent and not yet confirmed */
    public final int getBonusSent(int i) {
        return sent[i];
    }

    /** records one paid SMS of charge point i */
    public final void sendSms(int i) {
        paid[i]++;
    }

    public final int getBulletFlag() {
        return bulletFlag;
    }

    public final int getExpFlag() {
        return expFlag;
    }

    /** records one paid SMS of the registration (charge point 0) */
    public final void pauseAll() {
        paid[0]++;
    }

    /** keeps the billing counters */
    public final void resumeAll() {
        saveBilling();
    }

    public final void grantCoinBonus() {
        coinBonus++;
    }

    public final void grantInfiniteAmmo() {
        bulletFlag = 1;
    }

    public final void grantSkillBonus() {
        skillBonus++;
    }

    public final void grantDoubleExp() {
        expFlag = 1;
    }

    /** a purchase is complete: no SMS is waiting for confirmation */
    public final void resetPurchase() {
        for (int i = 0; i < sent.length; i++)
            sent[i] = 0;
    }

    /** a purchase of charge point i is complete: the next one starts from no paid SMS */
    public final void recordPurchase(int i) {
        paid[i] = 0;
    }

    /** counts the completed purchase of charge point i and keeps the billing counters */
    public final void markPurchased(int i) {
        purchases[i]++;
        saveBilling();
    }

    private void saveBilling() {
        byte[] data = new byte[paid.length * 3 + 4];
        int pos = 0;
        for (int i = 0; i < paid.length; i++) {
            data[pos++] = (byte) paid[i];
            data[pos++] = (byte) sent[i];
            data[pos++] = (byte) purchases[i];
        }
        data[pos++] = (byte) bulletFlag;
        data[pos++] = (byte) expFlag;
        data[pos++] = (byte) coinBonus;
        data[pos++] = (byte) skillBonus;
        RecordStorage rs;
        if ((rs = RecordStorage.open(STORE)) == null)
            return;
        try {
            rs.save("BILLING", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBilling() {
        RecordStorage rs;
        DataInputStream in;
        if ((rs = RecordStorage.open(STORE)) == null || (in = rs.load("BILLING")) == null)
            return;
        try {
            for (int i = 0; i < paid.length; i++) {
                paid[i] = in.readByte();
                sent[i] = in.readByte();
                purchases[i] = in.readByte() & 255;
            }
            bulletFlag = in.readByte();
            expFlag = in.readByte();
            coinBonus = in.readByte() & 255;
            skillBonus = in.readByte() & 255;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}

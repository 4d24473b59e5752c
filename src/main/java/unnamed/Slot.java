package unnamed;

public final class Slot {
    byte kind;
    int itemIndex;
    int count;
    byte equipped;
    byte level;

    public Slot(Inventory owner, byte kind, int itemIndex, int count, byte equipped, byte level) {
        this.kind = kind;
        this.itemIndex = itemIndex;
        this.count = count;
        this.equipped = equipped;
        this.level = level;
    }

    // The bag's count of an item changed by delta (bought, used, dropped or sold).
    // The potion quest counts the potions of item 0 that the player buys for it.
    public static void adjustCount(int itemIndex, int delta) {
        PlayerTank player = GameCanvas.player;
        if (player != null && player.target instanceof StrengthPotionQuest && itemIndex == 0) {
            player.target.addProgress(itemIndex, delta);
        }
    }
}

package app.billing;

import java.util.Hashtable;

import unnamed.Game;

/**
 * The texts of the SMS purchase pages, by price.
 */
public final class MessageTable {

    private MessageTable() {
    }

    /**
     * Returns the texts for a purchase of the given price in yuan: "message" is the fee notice of the charge point
     * with that price, shown in front of the price and SMS count.
     */
    public static Hashtable lookup(int yuan) {
        Hashtable texts = new Hashtable();
        String notice = Game.instance.glyphTable.getFeeNotice(yuan);
        texts.put("message", notice != null ? notice : "");
        return texts;
    }
}

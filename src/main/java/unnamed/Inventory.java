/*
 * Holds a fixed number of item slots, stacks items into them, and stores them as a flat byte
 * record. add and addItem fill slots, removeFromSlot takes amounts out, and getSlot exposes one
 * slot. save and load move the slots through RecordStorage as a count byte followed by five bytes
 * per slot. Loading a record whose name ends in "packet" also re-equips flagged items on
 * GameCanvas.player, so that player must exist before such a load.
 */
package unnamed;

import app.engine.RecordStorage;
import java.io.DataInputStream;
import java.io.IOException;

public final class Inventory {
    /**
     * Number of usable slots; every loop stops here, while the array always has 255 entries. load
     * overwrites it with the stored count.
     */
    private byte count;
    private Slot[] slots = null;

    public Inventory(int size) {
        this.count = (byte)size;
        this.slots = new Slot[255];
    }

    public final boolean clearSlots() {
        for(int i = 0; i < this.count; ++i) {
            this.slots[i] = null;
        }
        return true;
    }

    public final boolean add(byte kind, int id, int amount) {
        return this.addItem(kind, id, amount, (byte)0, (byte)0);
    }

    /**
     * Items of kind 2 never stack: each takes the first empty slot, or the call fails when none is
     * left. Other kinds first try a stack of the same kind and id that holds fewer than 200, then
     * fall back to the first empty slot.
     */
    public final boolean addItem(byte kind, int id, int amount, byte flag, byte extra) {
        int i;
        if (kind == 2) {
            for(i = 0; i < this.count; ++i) {
                if (this.slots[i] == null) {
                    this.slots[i] = new Slot(this, kind, id, amount, (byte)0, extra);
                    return true;
                }
            }

            return false;
        } else {
            // Found before the stacking pass so that an overflowing stack can spill into this
            // slot.
            int freeSlot = -1;

            for(i = 0; i < this.count; ++i) {
                if (this.slots[i] == null) {
                    freeSlot = i;
                    break;
                }
            }

            for(i = 0; i < this.count; ++i) {
                if (this.slots[i] == null) {
                    continue;
                }

                // Stack onto an existing slot of the same item, at most 200 per slot
                if (this.slots[i].kind == kind && this.slots[i].itemIndex == id && this.slots[i].count < 200) {
                    // With no free slot the whole amount must fit: a stack of 150 takes 50 more,
                    // but adding 60 fails and leaves the stack untouched.
                    if (freeSlot == -1) {
                        if (this.slots[i].count + amount > 200) {
                            return false;
                        }

                        this.slots[i].count += amount;
                        return true;
                    }

                    // Overflow spills into the free slot: 150 plus 80 gives 230, so the stack is
                    // capped at 200 and a new slot gets the remaining 30. Only the first matching
                    // stack is used.
                    if (this.slots[i].count + amount > 200) {
                        this.slots[freeSlot] = new Slot(this, kind, id, this.slots[i].count + amount - 200, (byte)0, extra);
                        this.slots[i].count = 200;
                    } else {
                        this.slots[i].count += amount;
                    }

                    return true;
                }
            }

            if (freeSlot != -1) {
                this.slots[freeSlot] = new Slot(this, kind, id, amount, (byte)0, extra);
                return true;
            }

            return false;
        }
    }

    /**
     * Taking less than the stack leaves the rest in place, while taking the whole stack or more
     * empties the slot. Either way the returned Slot carries the requested amount; an empty index
     * gives null.
     */
    public final Slot removeFromSlot(int index, int amount) {
        Slot slot;
        if ((slot = this.slots[index]) == null) {
            return null;
        } else if (slot.count > amount) {
            slot.count -= amount;
            return new Slot(this, slot.kind, slot.itemIndex, amount, slot.equipped, slot.level);
        } else {
            Slot taken = new Slot(this, slot.kind, slot.itemIndex, amount, slot.equipped, slot.level);
            this.slots[index] = null;
            return taken;
        }
    }

    public final Slot getSlot(int index) {
        return this.slots[index];
    }

    /**
     * An empty slot is written as five zeros, and each field is cast to a byte. With 10 slots the
     * record is 51 bytes.
     */
    public final boolean save(RecordStorage storage, String name) {
        byte[] data = new byte[5 * this.count + 1];
        byte start = 0;
        int pos = start + 1;
        data[start] = (byte)this.count;

        for(int i = 0; i < this.count; ++i) {
            if (this.slots[i] == null) {
                data[pos++] = 0;
                data[pos++] = 0;
                data[pos++] = 0;
                data[pos++] = 0;
                data[pos++] = 0;
            } else {
                data[pos++] = (byte)this.slots[i].kind;
                data[pos++] = (byte)this.slots[i].itemIndex;
                data[pos++] = (byte)this.slots[i].count;
                data[pos++] = (byte)this.slots[i].equipped;
                data[pos++] = (byte)this.slots[i].level;
            }
        }

        boolean saved;
        // The storage is closed in finally whether the write succeeds or throws. Any exception is
        // printed and reported as false.
        try {
            storage.save(name, data);
            saved = true;
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        } finally {
            storage.close();
        }

        return saved;
    }

    public final boolean load(RecordStorage storage, String name) {
        boolean fromPacket = name.endsWith("packet");
        DataInputStream stream;
        if ((stream = storage.load(name)) == null) {
            return false;
        } else {
            boolean loaded;
            try {
                // The stored count replaces the constructor size, so the slot loop follows the
                // loaded record.
                this.count = stream.readByte();

                int slot;
                byte kind;
                byte itemId;
                int amount;
                byte flag;
                byte extra;
                for(slot = 0; slot < this.count; ++slot) {
                    kind = stream.readByte();
                    itemId = stream.readByte();
                    // Masked to 0..255 because counts up to 200 do not fit a signed byte: 200 is
                    // stored as -56 and read back as 200.
                    amount = stream.readByte() & 255;
                    flag = stream.readByte();
                    extra = stream.readByte();
                    // Kind 0 marks an empty slot, and such slots keep whatever they held before.
                    if (kind != 0) {
                        this.slots[slot] = new Slot(this, kind, itemId, amount, flag, extra);
                        if (fromPacket && flag == 1) {
                            EnemyData data;
                            // Category 3 sets the player's armor to the first attack value divided
                            // by 100. Any other category is equipped as a weapon with its attack,
                            // cooldown and speed, and the slot becomes the player's target index.
                            if ((data = Shared.assets.equipment.getEntry(itemId)).category == 3) {
                                GameCanvas.player.setArmor(data.getAttack(0) / 100);
                            } else {
                                GameCanvas.player.manager.equip(itemId, data.getAttack(0), data.getCooldown(0), 0, 0, data.getSpeed(0));
                                GameCanvas.player.setTargetIndex(slot);
                            }
                        }
                    }
                }

                loaded = true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return loaded;
        }
    }

    public final byte getCount() {
        return this.count;
    }
}

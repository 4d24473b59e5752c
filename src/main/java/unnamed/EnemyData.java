/*
 * Parses one fixed-layout byte record into an icon, a count, a category, a thousand-scaled base
 * value, six five-byte stat entries and a UTF-8 name. The constructor does all the reading. The
 * getters then scale single fields of the stored entries, and getPrice turns the base value into a
 * buy or sell amount.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public final class EnemyData extends Movable
{
    byte kind;
    short icon;
    short count;
    String name;
    byte category;
    private int baseValue;
    private RangeInfo[] entries = new RangeInfo[6];
    
    /**
     * Layout from offset: four header bytes, one skipped byte, 6×5 entry bytes, then a name whose
     * length byte counts itself. A prefix of 5 therefore yields 4 text bytes starting right after
     * it.
     */
    public EnemyData( byte[] data, int offset )
    {
        int pos = offset;
        // Masking with 0xFF reads bytes as unsigned 0..255; only category keeps the signed byte
        // value.
        this.icon = (short)( data[pos++] & 0xFF );
        this.count = (short)( data[pos++] & 0xFF );
        this.category = data[pos++];
        // A byte of 12 gives 12000, so the base value ranges from 0 to 255000.
        this.baseValue = ( data[pos++] & 0xFF ) * 1000;
        ++pos;
        for ( int i = 0; i < 6; ++i )
        {
            this.entries[i] = new RangeInfo( this );
            this.entries[i].left = data[pos++] & 0xFF;
            this.entries[i].top = data[pos++] & 0xFF;
            this.entries[i].width = data[pos++] & 0xFF;
            this.entries[i].height = data[pos++] & 0xFF;
            this.entries[i].speed = data[pos++] & 0xFF;
        }
        try
        {
            this.name = new String( data, pos + 1, data[pos] - 1, "UTF-8" );
            new String( data, pos + 2 + data[pos], data[pos + 1 + data[pos]] - 1, "UTF-8" );
        }
        catch ( UnsupportedEncodingException ex ) {}
    }
    
    /**
     * Entry 0 alone gives left×100. Any other index adds its left×10 on top of entry 0's share, so
     * left values 3 and 4 give 300+40=340.
     */
    public final int getAttack(int index)
    {
        return index == 0 ? this.entries[index].left * 100 : this.entries[index].left * 10 + this.entries[0].left * 100;
    }
    
    public final int getDefense( int index )
    {
        return this.entries[index].top;
    }
    
    public final int getSpeed( int index )
    {
        return this.entries[index].width;
    }
    
    public final int getRange( int index )
    {
        return this.entries[index].speed * 100;
    }
    
    public final int getCooldown(int index)
    {
        return this.entries[index].height;
    }

    /**
     * Selling pays 80% with integer truncation: 12000 becomes 9600, and 1000 becomes 800.
     */
    final int getPrice(boolean buying)
    {
        if (buying) return baseValue ;
        else return baseValue * 80 / 100;
    }
    public final void paint( Graphics g, int x, int y, boolean compact )
    {
    }
}

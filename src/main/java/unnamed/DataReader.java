/*
 * Reads booleans, bytes and two-byte shorts from GameCanvas's static reader.
 */
package unnamed;

public class DataReader {

    /**
     * Joins a as the high byte and b as the low byte; masking stops sign extension, so 0x12 and
     * 0xF0 give 0x12F0.
     */
    public final static short toShort(byte a, byte b){
        int i = 0;
        i |= (a & 255);

        i <<= 8;
        short j = (short)i;

        j |= b & 255;

        return j;
    }

    public boolean readBoolean(){
        return GameCanvas.readBoolean();
    }

    public byte readByte(){
        return GameCanvas.readByte();
    }

    // low byte comes first
    public short readShort(){
        byte i = GameCanvas.readByte();
        return toShort(GameCanvas.readByte(), i);
    }
}

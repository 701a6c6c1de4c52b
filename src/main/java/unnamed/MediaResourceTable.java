/*
 * Parses a resource chunk's payload into a table of media entries, each holding a type, code, size
 * and offset, and answers lookups by id. Entries sit flat in one int array, four slots each, and
 * every getter finds its slot from the id's low ten bits. getExtension also turns the type into a
 * file extension through a static map that is built on first use.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MediaResourceTable extends RpChunk {

    private static IntHashMap mediaTypes;
    private final int version2;
    private final int entryCount;
    private final int[] entries;

    public MediaResourceTable(DataInputStream stream) throws IOException {
        super(RpChunk.dataChunkId, stream);

        // The payload is read big-endian: two ints, then twelve bytes per entry. A short payload
        // throws EOFException, and a negative count throws NegativeArraySizeException.
        DataInputStream s = new DataInputStream(new ByteArrayInputStream(getBytes()));

        version2 = s.readInt();
        entryCount = s.readInt();

        entries = new int[entryCount << 2];
        int index = 0;
        for(int i = 0; i < entryCount; i++) {
            // The type is a signed byte, so stored types range from -128 to 127 and can match the
            // negative keys in the extension map.
            byte type = s.readByte();
            // One byte between the type and the code is read and discarded.
            s.readByte();
            char code = s.readChar();
            int size = s.readInt();
            int offset = s.readInt();

            entries[index + 0] = type;
            entries[index + 1] = code;
            entries[index + 2] = size;
            entries[index + 3] = offset;

            index += 4;
        }
    }

    private int entryBase(int id) {
        // Keeps bits 0 to 9 and multiplies by four, so id 0x405 gives entry 5 and base 20; higher
        // bits are ignored.
        return (id  & 0x3FF)  << 2;
    }

    private static IntHashMap getMediaTypes()
    {
        if(mediaTypes == null)
        {
            mediaTypes = new IntHashMap(128);

            // Audio
            mediaTypes.put(0x0000, "mid");
            mediaTypes.put(0x0001, "wav");
            mediaTypes.put(0x0002, "mp3");
            mediaTypes.put(0x0003, "amr");
            mediaTypes.put(0x0004, "aac");
            mediaTypes.put(0x0005, "au");
            mediaTypes.put(0x0006, "qcp");
            mediaTypes.put(0x0007, "ott");
            mediaTypes.put(0x0008, "jts");
            mediaTypes.put(0x0009, "imy");
            mediaTypes.put(0x000A, "mmf");
            mediaTypes.put(0x000B, "cmx");
            mediaTypes.put(0x000C, "adp");

            // Video
            mediaTypes.put(0x000E, "3gp");
            mediaTypes.put(0x000F, "3g2");
            mediaTypes.put(0x0010, "263");
            mediaTypes.put(0x0011, "264");
            mediaTypes.put(0x0012, "mpg");
            mediaTypes.put(0x0013, "mp4");
            mediaTypes.put(0x0014, "rv");
            mediaTypes.put(0x0015, "wmv");
            mediaTypes.put(0x0016, "mov");

            // Other
            mediaTypes.put(0x0017, "wbxml");

            mediaTypes.put(0x0018, "gif");
            mediaTypes.put(0x0019, "caf");
            mediaTypes.put(0x001A, "ogg");
            mediaTypes.put(0x001B, "wma");
            mediaTypes.put(0x001C, "m4a");
            mediaTypes.put(-1, "rp");
            mediaTypes.put(-3, "png");
            mediaTypes.put(-4, "jpg");
            mediaTypes.put(-6, "utf");
            mediaTypes.put(-7, "txt");
            mediaTypes.put(-12, "rp");
        }

        return mediaTypes;
    }

    public int getSize(int id) {
        return entries[entryBase(id) + 2];
    }

    public int getOffset(int id) {
        return entries[entryBase(id) + 3];
    }

    public int getCode(int id) {
        return entries[entryBase(id) + 1];
    }

    public int getType(int id) {
        return entries[entryBase(id) + 0];
    }

    public String getExtension(int id) {
        int mediaType = getType(id);
        // The lookup uses the sign-extended type, so a stored byte 0xFD reads as -3 and yields
        // "png".
        String extension = (String)getMediaTypes().get(mediaType);
        if(extension == null)
        {
            // unknown types fall back to "rp"
            return "rp";
        }
        return extension;
    }
}

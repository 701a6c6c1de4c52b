package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resources by id: id >> 10 is the pack, id & 0x3FF the entry. A pack is the class path
 * resource /packs/<pack>.rp: the '%RP%' sentinel, then a header, a media table and a list chunk
 * holding every entry's bytes. Opened packs stay cached until finishLoading.
 */
public class ImageLoader
{
    private static IntHashMap packs = new IntHashMap(8);

    private static final class Pack
    {
        MediaResourceTable table;
        byte[] data;
    }

    private static Pack openPack(int pack) throws IOException
    {
        Pack result = (Pack) packs.get(pack);
        if (result != null)
            return result;
        InputStream stream = ImageLoader.class.getResourceAsStream("/packs/" + pack + ".rp");
        if (stream == null)
            throw new IOException("No pack " + pack);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        stream.close();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        if (in.readInt() != RpChunk.sentinelId)
            throw new IOException("Pack " + pack + " has no RP sentinel");
        result = new Pack();
        while (in.available() > 0)
        {
            RpChunk chunk = RpChunk.read(in);
            if (chunk instanceof MediaResourceTable)
                result.table = (MediaResourceTable) chunk;
            else if (chunk.matches(RpChunk.listChunkId))
                result.data = chunk.getBytes();
        }
        if (result.table == null || result.data == null)
            throw new IOException("Pack " + pack + " lacks its table or data");
        packs.put(pack, result);
        return result;
    }

    public static byte[] getBytes(int id)
    {
        try
        {
            Pack pack = openPack(id >> 10);
            byte[] entry = new byte[pack.table.getSize(id)];
            System.arraycopy(pack.data, pack.table.getOffset(id), entry, 0, entry.length);
            return entry;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Resource " + id + ": " + e.getMessage(), e);
        }
    }

    public static String getExtension(int id)
    {
        try
        {
            return openPack(id >> 10).table.getExtension(id);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Resource " + id + ": " + e.getMessage(), e);
        }
    }

    public static GameImage loadImage(int id, byte[] data)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
            throw new RuntimeException("Resource " + id + " is not an image");
        return new GameImage(bitmap);
    }

    public static GameImage getImage(int id)
    {
        return loadImage(id, getBytes(id));
    }

    /**
     * Entry layout: u16 count, count times the ten shorts of SpriteTile.load, then the sheet
     * image's bytes to the end.
     */
    public static SpriteTile[] loadSprites(int id)
    {
        byte[] data = getBytes(id);
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            SpriteTile[] tiles = new SpriteTile[in.readUnsignedShort()];
            short[] values = new short[10];
            for (int i = 0; i < tiles.length; i++)
            {
                for (int k = 0; k < values.length; k++)
                    values[k] = in.readShort();
                tiles[i] = new SpriteTile();
                tiles[i].load(values);
            }
            byte[] sheet = new byte[in.available()];
            in.readFully(sheet);
            SpriteTile.loadImages(tiles, id, sheet, in);
            return tiles;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Resource " + id + ": " + e.getMessage(), e);
        }
    }

    public static StringTable loadTextResource(int id)
    {
        byte[] data = getBytes(id);
        return new StringTable(new DataInputStream(new ByteArrayInputStream(data)), data.length);
    }

    /**
     * Variants are made from tiles that are fully loaded, so pending pack data is let go first.
     */
    public static void prepareVariant()
    {
        finishLoading();
    }

    /**
     * Ends a loading phase: the cached packs are dropped; a later request opens its pack again.
     */
    public static void finishLoading()
    {
        packs = new IntHashMap(8);
    }
}

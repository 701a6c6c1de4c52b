/*
 * Describes one piece of a sprite frame: an offset from the draw point, a source rectangle on a
 * sheet image, and frame and flip data read from a ten-short record. loadImages gives a whole
 * array one loaded sheet, and finishAll replaces the tiles of a static array with SpriteVariant
 * objects made by createVariant.
 */
package unnamed;

import java.io.DataInputStream;

public class SpriteTile extends SpriteBase
{
    SpriteTile()
    {
    }

    public void update(int time)
    {
    }

    public SpriteTile createVariant()
    {
        ImageLoader.prepareVariant();
        return new SpriteVariant(this);
    }

    void copySource(SpriteTile tile)
    {
        tile.srcX = srcX;
        tile.srcY = srcY;
    }

    void copyImage(SpriteTile tile)
    {
        tile.image = image;
    }

    public boolean isDynamic()
    {
        return false;
    }

    static void loadImages(SpriteTile[] tiles, int imageId, byte[] data, DataInputStream dis)
    {
        GameImage sheetImage = ImageLoader.loadImage(imageId, data);
        for (int i = 0; i < tiles.length; i++)
            tiles[i].image = sheetImage;
    }

    public static void finishAll(SpriteTile[] sprites)
    {
        if (sprites.length <= 0)
            return;
        // Only the first element is checked; if it is dynamic the whole array is left as it is.
        if (sprites[0].isDynamic())
            return;
        for (int i = 0; i < sprites.length; i++)
            sprites[i] = sprites[i].createVariant();
    }

    public void draw(Graphics g, int x, int y, int flipMode)
    {
        // Bit 2 mirrors horizontally, so the offset becomes -(posX + width): posX 3 and width 10
        // give -13, and the piece lands on the other side of x. Bit 1 does the same vertically.
        x += (flipMode & 2) != 0 ? -(posX + width) : posX;
        y += (flipMode & 1) != 0 ? -(posY + height) : posY;
        int sx = srcX;
        int sy = srcY;
        short sw = width;
        short sh = height;
        if (sw <= 0 || sh <= 0)
        {
            return;
        }

        g.drawRegion(image, sx, sy, sw, sh, flipMode, x, y, 0x14);
    }

    public int getX(int flipMode){
        return (flipMode & 2) == 0 ? posX : -(posX + width);
    }
    public int getY(int flipMode){
        return (flipMode & 1) == 0 ? posY : -(posY + height);
    }

    void load(short[] data)
    {
        posX = data[0];
        posY = data[1];
        srcX = data[2];
        srcY = data[3];
        width = data[4];
        height = data[5];
        frameX = data[6];
        frameY = data[7];
        // The mask clears the top bit of data[8], which becomes flipBits instead: 0x8005 gives
        // frameIndex 5 and flipBits -1, since the sign-extended value shifted right by 15 is
        // 0x1FFFF.
        frameIndex = (short)(data[8] & -32769);
        frameCount = data[9];
        flipBits = (byte)(data[8] >>> 15);
    }

    /**
     * Copies everything but srcX, srcY and image, which copySource and copyImage handle.
     */
    void copyTo(SpriteTile sprite)
    {
        sprite.posX = posX;
        sprite.posY = posY;
        sprite.width = width;
        sprite.height = height;
        sprite.frameX = frameX;
        sprite.frameY = frameY;
        sprite.frameIndex = frameIndex;
        sprite.frameCount = frameCount;
        sprite.flipBits = flipBits;
    }
    public short posX;
    public short posY;
    short srcX;
    short srcY;
    public short width;
    public short height;
    public short frameX;
    public short frameY;
    public short frameIndex;
    public short frameCount;
    public byte flipBits;
    GameImage image;
    private static int seed = 55524;
}

package unnamed;

/**
 * A tile of its own, copied from a loaded tile, that steps through the tile's frames: frame n
 * of frameCount sits frameX, frameY times n from the first frame on the same image, and
 * frameIndex is where the cycle starts.
 */
public class SpriteVariant extends SpriteTile
{
    private final short firstX;
    private final short firstY;

    SpriteVariant(SpriteTile tile)
    {
        tile.copyTo(this);
        tile.copySource(this);
        tile.copyImage(this);
        firstX = srcX;
        firstY = srcY;
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }

    @Override
    public void update(int time)
    {
        if (frameCount <= 1)
            return;
        int frame = (frameIndex + time) % frameCount;
        if (frame < 0)
            frame += frameCount;
        srcX = (short) (firstX + frame * frameX);
        srcY = (short) (firstY + frame * frameY);
    }
}

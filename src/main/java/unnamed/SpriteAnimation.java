package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Frame sequences made of sprite tiles. Frames data (loadFrames): u16 sequence count; per
 * sequence u16 frameCount, u8 columns, u8 rows, u8 image slot (index into the images given to
 * loadImages), then frameCount * columns * rows tiles of ten shorts (SpriteTile.load order).
 * Frame f of a sequence is its columns * rows tiles from f * columns * rows on, each placed by its
 * own posX, posY.
 */
public class SpriteAnimation
{
    public AnimationSequence[] sequences;
    private GameImage[] images;
    private boolean running;

    public void loadImages(int[] imageIds)
    {
        images = new GameImage[imageIds.length];
        for (int i = 0; i < imageIds.length; i++)
            images[i] = ImageLoader.getImage(imageIds[i]);
    }

    public void loadFrames(int id)
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(ImageLoader.getBytes(id)));
        try
        {
            sequences = new AnimationSequence[in.readUnsignedShort()];
            short[] values = new short[10];
            for (int s = 0; s < sequences.length; s++)
            {
                AnimationSequence info = new AnimationSequence();
                info.frameCount = in.readUnsignedShort();
                info.columns = in.readUnsignedByte();
                info.rows = in.readUnsignedByte();
                GameImage image = images[in.readUnsignedByte()];
                info.tiles = new SpriteTile[info.frameCount * info.columns * info.rows];
                for (int t = 0; t < info.tiles.length; t++)
                {
                    for (int k = 0; k < values.length; k++)
                        values[k] = in.readShort();
                    info.tiles[t] = new SpriteTile();
                    info.tiles[t].load(values);
                    info.tiles[t].image = image;
                }
                sequences[s] = info;
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Frames " + id + ": " + e.getMessage(), e);
        }
        running = true;
    }

    /**
     * A frame past the end wraps when loop is set and otherwise stays on the last frame.
     */
    private int firstTile(AnimationSequence info, boolean loop, int frame)
    {
        if (loop)
            frame %= info.frameCount;
        else if (frame >= info.frameCount)
            frame = info.frameCount - 1;
        return frame * info.columns * info.rows;
    }

    public void paint(Graphics g, Viewport viewport, boolean loop, int sequence, int frame, int x, int y, int flipMode)
    {
        if (!running)
            return;
        AnimationSequence info = sequences[sequence];
        int first = firstTile(info, loop, frame);
        for (int t = first; t < first + info.columns * info.rows; t++)
        {
            SpriteTile tile = info.tiles[t];
            if (tile.width > 0 && tile.height > 0)
                viewport.drawRegion(g, tile.image, x + tile.getX(flipMode), y + tile.getY(flipMode), tile.srcX, tile.srcY, tile.width, tile.height, flipMode, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The box around a frame's tiles, relative to the paint position.
     */
    public IntRect getBounds(int sequence, int frame, int flipMode)
    {
        AnimationSequence info = sequences[sequence];
        int first = firstTile(info, false, frame);
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int t = first; t < first + info.columns * info.rows; t++)
        {
            SpriteTile tile = info.tiles[t];
            left = Math.min(left, tile.getX(flipMode));
            top = Math.min(top, tile.getY(flipMode));
            right = Math.max(right, tile.getX(flipMode) + tile.width);
            bottom = Math.max(bottom, tile.getY(flipMode) + tile.height);
        }
        IntRect bounds = new IntRect();
        bounds.set(left, top, right - left, bottom - top);
        return bounds;
    }

    public int getFrameHeight(int sequence)
    {
        return getBounds(sequence, 0, 0).height;
    }

    /**
     * Nothing is painted any more until frames are loaded again.
     */
    public void stop()
    {
        running = false;
    }

    public void release()
    {
        running = false;
        if (images != null)
        {
            for (int i = 0; i < images.length; i++)
                images[i].getBitmap().recycle();
            images = null;
        }
        sequences = null;
    }
}

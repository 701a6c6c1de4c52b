package unnamed;

/**
 * What every sprite piece offers: drawing at a position with a flip mode, and a clock update
 * for pieces that change over time.
 */
public abstract class SpriteBase
{
    public abstract void draw(Graphics g, int x, int y, int flipMode);

    public abstract void update(int time);

    public abstract boolean isDynamic();
}

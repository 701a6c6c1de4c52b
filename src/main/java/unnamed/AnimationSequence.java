/*
 * Holds a frame count, grid columns and rows, and tiles.
 */
package unnamed;

public class AnimationSequence
{
    public int frameCount;
    
    public int columns;
    
    public int rows;
    
    public SpriteTile[] tiles;
 
}

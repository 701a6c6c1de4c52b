package unnamed;

/**
 * A holder of scratch buffers that can be dropped to free memory.
 */
public abstract class Storage
{
    abstract void clearBuffers();
}

/*
 * Storage whose newest instance is kept in instance; clearBuffers drops its char and byte buffers.
 */
package unnamed;

public class SharedStorage extends Storage
{
    private char[] chars;
    private byte[] bytes;
    public static SharedStorage instance;

    public SharedStorage()
    {
        instance = this;
    }

    @Override
    void clearBuffers()
    {
        chars = null;
        bytes = null;
    }
}

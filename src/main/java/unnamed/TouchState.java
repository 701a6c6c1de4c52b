/*
 * Holds a position and size, all zero until set; reset zeroes them again.
 */
package unnamed;

public class TouchState {

    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public void reset() {

        x = 0;
        y = 0;

        width = 0;
        height = 0;
    }
}

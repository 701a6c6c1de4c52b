package unnamed;

/**
 * Holds current and previous touch coordinates; reset() sets all four to 0.
 */
public class TouchState {

    public int x = 0;
    public int y = 0;
    public int prevX = 0;
    public int prevY = 0;

    public void reset() {

        x = 0;
        y = 0;

        prevX = 0;
        prevY = 0;
    }
}

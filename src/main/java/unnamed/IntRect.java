/*
 * Mutable integer rectangle with public fields; set overwrites all four at once, and reset, also
 * run by the constructor, zeroes them.
 */
package unnamed;

public class IntRect
{
	public int x;
	public int y;
	public int width;
	public int height;
	
	public IntRect() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		// Repeats the zeroing done by the lines above.
		this.reset();
	}
	
	public void reset() {
		this.set(0, 0, 0, 0);
	}
	
	public void set(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}

/*
 * Stores a rectangle's edges as shorts, passed left, top, right, bottom.
 */
package unnamed;

public class ShortRect {
	short bottom;
	short right;
	short top;
	short left;
	
	public ShortRect(short left,short top,short right,short bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}

package unnamed;

public class MenuItem
{
	public int target;
	public int end;
	public int count;
	public int textId;
	public int x;
	public int y;
	public String label;
	final ListMenu metrics;
	
	public MenuItem(final ListMenu metrics) {
		this.metrics = metrics;
		this.label = null;
		this.reset();
	}
	
	/**
	 * target, end and textId use −1 as unset. label keeps its value.
	 */
	public void reset() {
		this.count = 0;
		this.textId = -1;
		this.target = -1;
		this.end = -1;
		this.x = 0;
		this.y = 0;
	}
}

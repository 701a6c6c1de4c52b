package unnamed;

public class Slot
{
	public int start;
	public int end;
	public int count;
	public int lastHit;
	public int hits;
	public int misses;
	public String label;
	final ListMenu metrics;
	
	public Slot(final ListMenu metrics) {
		this.metrics = metrics;
		this.label = null;
		this.reset();
	}
	
	/**
	 * start, end and lastHit use −1 as unset. label keeps its value.
	 */
	public void reset() {
		this.count = 0;
		this.lastHit = -1;
		this.start = -1;
		this.end = -1;
		this.hits = 0;
		this.misses = 0;
	}
}

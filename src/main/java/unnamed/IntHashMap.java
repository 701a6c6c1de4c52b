/*
 * Maps int keys to objects by separate chaining. put and get pick a bucket from the key with its
 * sign bit cleared, modulo the bucket count. put grows the table through rehash once count reaches
 * threshold. Nothing removes entries, so count only increases.
 */
package unnamed;

public class IntHashMap
{
	private HashEntry[] buckets;
	private int count;
	private int threshold;
	
	/**
	 * The argument is the initial bucket count, raised to at least 1. threshold is three quarters
	 * of it, so 16 gives 12.
	 */
	public IntHashMap(final int loadFactor) {
		final int max = Math.max(1, loadFactor);
		this.buckets = new HashEntry[max];
		this.threshold = max * 3 >> 2;
	}
	
	private void rehash() {
		final int length = this.buckets.length;
		final HashEntry[] buckets = this.buckets;
		// The new size is 2n + 1, so 16 buckets become 33 with threshold 24. Existing nodes are
		// relinked into the new array, head first.
		final int n = length * 2 + 1;
		final HashEntry[] buckets2 = new HashEntry[n];
		this.threshold = n * 3 >> 2;
		this.buckets = buckets2;
		for (int i = length - 1; i >= 0; --i) {
			HashEntry next;
			for (HashEntry next2 = buckets[i]; next2 != null; next2 = next) {
				next = next2.next;
				final int n2 = (next2.key & Integer.MAX_VALUE) % n;
				next2.next = buckets2[n2];
				buckets2[n2] = next2;
			}
		}
	}
	
	public Object put(final int n, final Object value) {
		final HashEntry[] buckets = this.buckets;
		final int n2 = (n & Integer.MAX_VALUE) % buckets.length;
		for (HashEntry next = buckets[n2]; next != null; next = next.next) {
			if (next.key == n) {
				final Object value2 = next.value;
				next.value = value;
				return value2;
			}
		}
		// The growth check only runs for a key that is not present yet. After rehash, the
		// recursive call recomputes the bucket against the new array, because the local buckets
		// still points at the old one.
		if (this.count >= this.threshold) {
			this.rehash();
			return this.put(n, value);
		}
		final HashEntry key = new HashEntry();
		key.key = n;
		key.value = value;
		key.next = buckets[n2];
		buckets[n2] = key;
		++this.count;
		return null;
	}
	
	public Object get(final int n) {
		final HashEntry[] buckets = this.buckets;
		HashEntry hashEntry = buckets[(n & Integer.MAX_VALUE) % buckets.length];
		while (hashEntry != null) {
			if (hashEntry.key == n) {
				return hashEntry.value;
			}
			hashEntry = hashEntry.next;
		}
		return null;
	}
}

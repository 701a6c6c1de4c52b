/*
 * Maps int keys to objects with chained buckets of IntHashEntry nodes. put overwrites an existing
 * key or prepends a new node and grows the table past 75% load; entries are never removed.
 */
package unnamed;

public class IntObjectMap {

    private int count;

    private IntHashEntry[] buckets;

    private int threshold;

    public IntObjectMap(int initialCapacity) {

        // A size of 0 or less becomes 1, whose threshold of 0 makes the first put rehash to 3
        // buckets.
        initialCapacity = Math.max(1, initialCapacity);

        buckets = new IntHashEntry[initialCapacity];
        threshold = (initialCapacity * 3) >> 2; // load factor 75%
    }

    private void rehash() {

        int oldCapacity = buckets.length;
        IntHashEntry[] oldBuckets = buckets;

        // Capacity grows to 2n+1, so 11 becomes 23 with threshold 17; every entry is moved to a
        // new bin, which reverses chain order.
        int newCapacity = oldCapacity * 2 + 1;
        IntHashEntry[] newBuckets = new IntHashEntry[newCapacity];

        threshold = (newCapacity * 3) >> 2; // load factor 75%
        buckets = newBuckets;

        for (int i = oldCapacity; --i >= 0; ) {
            IntHashEntry entry = oldBuckets[i];
            while (entry != null) {
                IntHashEntry next = entry.next;
                int bin = (entry.key & 0x7FFFFFFF) % newCapacity;
                entry.next = newBuckets[bin];
                newBuckets[bin] = entry;
                entry = next;
            }
        }
    }

    /**
     * Returns the previous value, or null when the key was new or held null.
     */
    public Object put(int key, Object value) {
        IntHashEntry[] buckets = this.buckets;
        // Masking the sign bit keeps the index non-negative, so key -1 gives 2147483647 before the
        // modulo.
        int idx = (key & 0x7fffffff) % buckets.length;

        IntHashEntry entry = buckets[idx];

        // Check if key already exist
        while (entry != null) {
            if (entry.key == key) {
                Object old = entry.value;
                entry.value = value;
                return old;
            }
            entry = entry.next;
        }

        // Rehash if threshold reached
        if (count >= threshold) {
            rehash();
            return put(key, value);
        }

        // Add entry
        entry = new IntHashEntry();

        entry.key = key;
        entry.value = value;

        entry.next = buckets[idx];
        buckets[idx] = entry;

        count++;

        return null;
    }

    public Object get(int key) {


        IntHashEntry[] buckets = this.buckets;
        IntHashEntry entry = buckets[(key & 0x7fffffff) % buckets.length];

        while (entry != null) {
            if (entry.key == key) {
                return entry.value;
            }
            entry = entry.next;
        }

        return null;
    }
}

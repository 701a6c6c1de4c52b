package unnamed;

/**
 * Chain node of IntObjectMap.
 */
class IntHashEntry {

    int key;

    Object value;

    IntHashEntry next;
}

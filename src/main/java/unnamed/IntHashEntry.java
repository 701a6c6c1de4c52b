package unnamed;

/**
 * Chain node; hash holds the key itself, as IntHashMap2 stores and compares it.
 */
class IntHashEntry {

    int hash;

    Object value;

    IntHashEntry next;
}

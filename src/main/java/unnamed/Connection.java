package unnamed;

/**
 * A connection that ConnectorFactory.open would return.
 */
public interface Connection {
}

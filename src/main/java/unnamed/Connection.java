package unnamed;

import java.io.IOException;

/**
 * A connection that ConnectorFactory.open would return.
 */
public interface Connection {
   void close() throws IOException;
}

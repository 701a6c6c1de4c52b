package unnamed;

import java.io.IOException;

/**
 * Thrown when a connection cannot be opened.
 */
public class ConnectionException extends IOException {
   public ConnectionException(String message) {
      super(message);
   }
}

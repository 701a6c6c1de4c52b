package unnamed;

/**
 * Holds only the static open(); its name and mode arguments are never read.
 */
public class ConnectorFactory {

	/**
	 * The connector is not implemented; a ConnectionException is always thrown.
	 * Use JgCanvasNetwork instead of this method.
	 */
	public static Connection open(String name, int mode) throws ConnectionException {
		throw new ConnectionException("Connector not yet implemented."+
				" Use JgCanvasNetwork API instead");
	}
}

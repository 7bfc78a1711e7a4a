/* Stand-in for the bridge messages: logs through java.util.logging. */
package MITI.messages.MIRModelBridge;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bridge messages.
 */
public enum BLIB {
	/**
	 * Debug message, logged at FINE.
	 */
	DBG_DEBUG;

	private static final Logger logger = Logger.getLogger(BLIB.class.getName());

	public void log(String message) {
		logger.log(Level.FINE, message);
	}

	public void log(Throwable throwable) {
		logger.log(Level.FINE, throwable.toString(), throwable);
	}

	public void log(String message, Throwable throwable) {
		logger.log(Level.FINE, message, throwable);
	}
}

package MITI.messages.MIREtlBridgeLib;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages of the library.
 */
public enum ETLLIB {
	/**
	 * A parameter file could not be read.
	 */
	WRN_FAILED_READ_PARAMETER_FILE;

	/**
	 * Logs a warning that names the file and the cause.
	 */
	public void log(String path, Exception cause) {
		Logger.getLogger(ETLLIB.class.getName()).log(Level.WARNING, "Failed to read parameter file " + path + ": " + cause, cause);
	}
}

/* Stand-in for the model SDK's checked exception. */
package MITI;

/**
 * Checked exception of the model SDK.
 */
public class MIRException extends Exception {
	public MIRException(Throwable cause) {
		super(cause);
	}
}

/* Stand-in for the model SDK: a step of a model's activity that calls an embedding. */
package MITI.sdk;

/**
 * Activity step calling an embedding; its type code is none the library tests.
 */
public class MIREmbeddedCallStep extends MIRElement {
	public MIREmbeddedCallStep() {
		super(0);
	}
}

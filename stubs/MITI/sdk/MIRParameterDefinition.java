/* Stand-in for the model SDK: a parameter definition. */
package MITI.sdk;

/**
 * Parameter definition with a value, held by a model or a parameter context.
 */
public class MIRParameterDefinition extends MIRElement {
	private String value;

	public MIRParameterDefinition() {
		super(304);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the context that holds this definition, or null when a model holds it.
	 */
	public MIRParameterContext getParameterContext() {
		return getParent() instanceof MIRParameterContext ? (MIRParameterContext) getParent() : null;
	}
}

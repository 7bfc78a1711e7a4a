/* Stand-in for the model SDK: the model of a design content. */
package MITI.sdk;

/**
 * Model of a design content: activity steps, parameter definitions and parameter contexts.
 */
public class MIRDiModel extends MIRElement {
	public MIRDiModel() {
		super(258);
	}

	public void addActivityStep(MIREmbeddedCallStep step) {
		own(step);
	}

	public MIREmbeddedCallStep getActivityStep(String name) {
		return getOwnedElement(name, MIREmbeddedCallStep.class);
	}

	public void addParameterDefinition(MIRParameterDefinition definition) {
		own(definition);
	}

	public MIRParameterDefinition getParameterDefinition(String name) {
		return getOwnedElement(name, MIRParameterDefinition.class);
	}

	public void addParameterContext(MIRNamedParameterContext context) {
		own(context);
	}

	public MIRNamedParameterContext getParameterContext(String name) {
		return getOwnedElement(name, MIRNamedParameterContext.class);
	}
}

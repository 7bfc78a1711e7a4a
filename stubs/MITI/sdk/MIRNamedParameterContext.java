/* Stand-in for the model SDK: a named parameter context. */
package MITI.sdk;

/**
 * Named parameter context: holds child contexts and parameter definitions.
 */
public class MIRNamedParameterContext extends MIRParameterContext {
	public MIRNamedParameterContext() {
		super(302);
	}

	public void addChildParameterContext(MIRNamedParameterContext context) {
		own(context);
	}

	public MIRNamedParameterContext getChildParameterContext(String name) {
		return getOwnedElement(name, MIRNamedParameterContext.class);
	}

	public void addParameterDefinition(MIRParameterDefinition definition) {
		own(definition);
	}

	public MIRParameterDefinition getParameterDefinition(String name) {
		return getOwnedElement(name, MIRParameterDefinition.class);
	}
}

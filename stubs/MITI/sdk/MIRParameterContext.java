/* Stand-in for the model SDK: a parameter context. */
package MITI.sdk;

/**
 * Parameter context, held by a model or by another context.
 */
public abstract class MIRParameterContext extends MIRElement {
	protected MIRParameterContext(int elementType) {
		super(elementType);
	}

	/**
	 * Returns the context that holds this one, or null when a model holds it.
	 */
	public MIRParameterContext getParentParameterContext() {
		return getParent() instanceof MIRParameterContext ? (MIRParameterContext) getParent() : null;
	}
}

/* Stand-in for the model SDK's utility that collects the objects of some types. */
package MITI.sdk.util;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the objects of the given element types held, at any depth, by an element.
 */
public class ObjectCollector {
	private final short[] elementTypes;

	public ObjectCollector(short[] elementTypes) {
		this.elementTypes = elementTypes;
	}

	/**
	 * Returns the held objects of the types, in the order they were added, nested ones after their holder.
	 */
	public Set<MIRObject> collect(MIRElement root) {
		final Set<MIRObject> result = new LinkedHashSet<>();
		collect(root, result);
		return result;
	}

	private void collect(MIRElement holder, Set<MIRObject> result) {
		for (MIRElement element : holder.getOwnedElements()) {
			for (short elementType : elementTypes) {
				if (element.isInstanceOf(elementType))
					result.add(element);
			}
			collect(element, result);
		}
	}
}

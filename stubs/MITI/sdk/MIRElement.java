/* Stand-in for the model SDK: a named element that holds others. */
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Named model element. The elements it holds know it as their parent.
 */
public abstract class MIRElement extends MIRObject {
	private String name;
	private String description;
	private String nativeType;
	private MIRElement parent;
	private final List<MIRElement> ownedElements = new ArrayList<>();

	protected MIRElement(int elementType) {
		super(elementType);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNativeType() {
		return nativeType;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	/**
	 * Returns the element that holds this one, or null.
	 */
	public MIRObject getParent() {
		return parent;
	}

	/**
	 * Returns the held elements, in the order they were added.
	 */
	public List<MIRElement> getOwnedElements() {
		return ownedElements;
	}

	/**
	 * Holds the element and becomes its parent; returns the element.
	 */
	<T extends MIRElement> T own(T element) {
		ownedElements.add(element);
		((MIRElement) element).parent = this;
		return element;
	}

	/**
	 * Returns the first held element of this class and name, or null.
	 */
	<T extends MIRElement> T getOwnedElement(String name, Class<T> type) {
		return ownedElements.stream().filter(element -> type.isInstance(element) && name.equals(element.getName()))
				.map(type::cast).findFirst().orElse(null);
	}

	/**
	 * Returns the name, or the name with the first "_n" suffix that no held element of this class has.
	 */
	String uniqueName(String name, Class<? extends MIRElement> type) {
		String unique = name;
		for (int n = 1; getOwnedElement(unique, type) != null; n++)
			unique = name + "_" + n;
		return unique;
	}
}

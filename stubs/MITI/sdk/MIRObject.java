/* Stand-in for the model SDK: the root of the model objects. */
package MITI.sdk;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Model object with an element type code, ordered by creation.
 */
public abstract class MIRObject implements Comparable<MIRObject> {
	private static final AtomicLong created = new AtomicLong();
	private final long order = created.getAndIncrement();
	private final short elementType;

	protected MIRObject(int elementType) {
		this.elementType = (short) elementType;
	}

	/**
	 * Returns the element type code.
	 */
	public short getElementType() {
		return elementType;
	}

	/**
	 * Returns true if the element type code is this one.
	 */
	public boolean isInstanceOf(short elementType) {
		return this.elementType == elementType;
	}

	@Override
	public int compareTo(MIRObject other) {
		return Long.compare(order, other.order);
	}
}

package MITI.EtlBridgeLib.parameterProcessor;

/**
 * parameter interface
 *
 */
public interface IParameter extends INode {

	/**
	 * Returns the parameter's value.
	 * @return
	 */
	String getValue();
	
	/**
	 * sets the parameter's value, return the previous value.
	 * @return
	 */
	String setValue(String value);

	/**
	 * Returns true if the parameter is internal.
	 * @return
	 */
	boolean isInternal();
	
	/**
	 * Sets the parameter to internal.
	 * @param value
	 */
	void setIsInternal(boolean value);

}

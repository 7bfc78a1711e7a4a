package MITI.EtlBridgeLib.parameterProcessor;

/**
 * Node interface
 *
 */
public interface INode {

	/**
	 * Return the node's domain.
	 * @return
	 */
	IDomain getDomain();
	
	/**
	 * Set the node's domain, return the previous domain.
	 * @return
	 */
	IDomain setDomain(IDomain domain);
	
	/**
	 * Return the node name.
	 * @return
	 */
	String getName();
	
	/**
	 * Set the node's name, return the previous name.
	 * @param name
	 * @return
	 */
	String setName(String name);
	
	/**
	 * Return the node's description.
	 * @return
	 */
	String getDescription();
	
	/**
	 * Set the node's description, return the previous description.
	 * @param description
	 * @return
	 */
	String setDescription(String description);
	
	/**
	 * Return the node's tag.
	 * @return
	 */
	Object getTag();
	
	/**
	 * Set the node's tag, return the previous tag.
	 * @param tag
	 * @return
	 */
	Object setTag(Object tag);
	
	/**
	 * Returns the node's model.
	 * @return
	 */
	IParameterModel getModel();

	/**
	 * Set the node's model
	 * @param node
	 */
	void setModel(IParameterModel node);
}

package MITI.EtlBridgeLib.parameterProcessor;

import java.util.Collection;

/**
 * domain interface
 *
 */
public interface IDomain extends INode {

	/**
	 * Adds a parameter to the domain
	 * @param parameter
	 */
	void addParameter(IParameter parameter);

	/**
	 * Returns a parameter for a name
	 * @param name
	 * @return
	 */
	IParameter getParameter(String name);

	/**
	 * remove a parameter by name
	 * @param name
	 * @return
	 */
	IParameter removeParameter(String name);

	/**
	 * remove a specific parameter
	 * @param parameter
	 */
	void removeParameter(IParameter parameter);

	/**
	 * Replace a parameter
	 * @param name
	 * @param parameter
	 * @return
	 */
	IParameter replaceParameter(String name, IParameter parameter);

	/**
	 * Add sub domain
	 * @param domain
	 */
	void addDomain(IDomain domain);

	/**
	 * Return a sub domain.
	 * @param name
	 * @return
	 */
	IDomain getDomain(String name);

	/**
	 * Return all sub domains
	 * @return
	 */
	Collection<IDomain> getDomains();

	/**
	 * remove a sub domain
	 * @param name
	 * @return
	 */
	IDomain removeDomain(String name);

	/**
	 * remove a sub domain
	 * @param domain
	 */
	void removeDomain(IDomain domain);

	/**
	 * replace a sub domain
	 * @param name
	 * @param domain
	 * @return
	 */
	IDomain replaceDomain(String name, IDomain domain);

	/**
	 * return all parameters
	 * @return
	 */
	Collection<IParameter> getParameters();

	/**
	 * return the number of parameters
	 * @return
	 */
	int getParameterCount();

}

/*
 * Declares the parameter store that INIParameterFile fills and BasicParameterFile walks: named
 * domains plus parameters outside any domain, where the create methods build a domain or parameter
 * and the add methods attach it, so the reader calls createDomain and then addDomain.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import java.util.List;

/**
 * Parameter Model
 * 
 */
public interface IParameterModel {
	
	IDomain getDomain(String name);
	
	void addDomain(IDomain domain);
	
	IDomain removeDomain(String name);
	
	IDomain createDomain(String name);
	
	IDomain createDomain(String name, String description);
	
	List<IDomain> getDomains();
	
	int getDomainCount();
	
	List<IParameter> getParameters();
	
	IParameter getParameter(String name);

	void addParameter(IParameter iParameter);

	void addParameter(String name, String value);
	
	void addParameter(String name, String value, String description);
	
	IParameter removeParameter(String name);

	IParameter createParameter(String name, String value);

	IParameter createParameter(String name, String value, String description);

}

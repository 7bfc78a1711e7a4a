/*
 * Holds the name, description, tag, domain and model that parameter nodes share. The setters for
 * name, description and tag each return the value they replace, while setDomain from INode is left
 * to subclasses, which must keep the domain field up to date.
 */
package MITI.EtlBridgeLib.parameterProcessor;

/**
 * abstract class for nodes
 * 
 */
public abstract class AbstractNode implements INode {
	/**
	 * Read by getDomain; only subclass code assigns this field.
	 */
	protected IDomain domain;
	protected String name;
	protected String description;
	protected Object tag;
	protected IParameterModel parameterModel;
	
	@Override
	public IDomain getDomain() {
		return domain;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String setName(String name) {
		final String prevName = this.name;
		this.name = name;
		return prevName;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public String setDescription(String desc) {
		final String prevDescription = this.description;
		this.description = desc;
		return prevDescription;
	}
	
	@Override
	public Object getTag() {
		return tag;
	}
	
	@Override
	public Object setTag(Object tag) {
		final Object prevTag = this.tag;
		this.tag = tag;
		return prevTag;
	}
	
	@Override
	public IParameterModel getModel() {
		return parameterModel;
	}
	
	@Override
	public void setModel(IParameterModel parameterModel) {
		this.parameterModel = parameterModel;
	}
}

/*
 * Keeps parameters in memory as a list of top-level domains, each holding parameters and nested
 * subdomains. A parameter added without a domain goes into an unnamed domain (name ""), created on
 * first use, and the model's getParameter, getParameters and removeParameter look only there.
 * Links between a parameter or subdomain and its domain are kept both ways: setDomain and a
 * domain's add methods call each other, and each stops once it sees the link already in place.
 * Readers such as YamlParameterFile fill a model with create-then-add calls, and
 * ParameterFileReader walks getDomains and getParameters afterwards.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class implements basic {@link IParameterModel} interface 
 */
public class ParameterModel implements IParameterModel {
	public ParameterModel() {
	}
	public static class Parameter extends AbstractNode implements IParameter {
		/**
		 * Creates new parameter with specified name, value and description
		 * @param name - parameter name
		 * @param value - parameter value
		 * @param description - parameter description
		 */
		Parameter(String name, String value, String description) {
			setName(name);
			setDescription(description);
			setValue(value);
		}
		@Override
		public IDomain setDomain(IDomain domain) {
			// A null domain is ignored and null is returned, so a parameter is never detached from
			// its domain this way.
			if (domain==null)
				return domain;
			if (domain==this.domain)
				return domain;
			IDomain prev = this.domain;
			if (prev!=null)
				prev.removeParameter(this);
			// The field is set before domain.addParameter runs, so when that call comes back into
			// setDomain it finds the same domain and returns at once instead of recursing.
			this.domain = domain;
			if (domain!=null)
				domain.addParameter(this);
			return prev;
		}
		@Override
		public String getValue() {
			return value;
		}
		@Override
		public String setValue(String value) {
			String prev = this.value;
			this.value = value;
			return prev;
		}
		private String value;
		private Boolean isInternal;
		@Override
		public boolean isInternal() {
			// An unset flag (null) reads as false.
			return Boolean.TRUE.equals(isInternal);
		}

		@Override
		public void setIsInternal(boolean value) {
			isInternal = value;
		}
	}

	/**
	 * Non-static, so each domain is created through, and tied to, the ParameterModel instance
	 * whose createDomain made it.
	 */
	public class Domain extends AbstractNode implements IDomain {
		/**
		 * Creates domain with specified name
		 * @param name - domain name
		 * @param description - domain description
		 */
		Domain(String name, String description) {
			setName(name);
			setDescription(description);
		}
		@Override
		public IDomain setDomain(IDomain domain) {
			if (domain==null)
				return null;

			if (this.domain==domain)
				return domain;
			IDomain prev = this.domain;
			if (prev!=null) {
				prev.removeDomain(this);
			}
			// As in Parameter.setDomain, assigning first lets the addDomain call back into this
			// method stop on the equality check above.
			this.domain = domain;
			if (domain!=null) {
				domain.addDomain(this);
			}
			return prev;
		}
		public void addParameter(IParameter parameter) {
			// Adding to the list before calling setDomain lets the parameter leave its previous
			// domain, while setDomain's own call back here finds it already listed and does
			// nothing.
			if (!this.parameters.contains(parameter)) {
				this.parameters.add(parameter);
				parameter.setDomain(this);
			}
		}
		public IParameter getParameter(String name) {
			return parameters.stream().filter(x->x.getName().equals(name)).findFirst().orElse(null);
		}
		public void removeParameter(IParameter parameter) {
			if (parameter!=null)
				this.parameters.remove(parameter);
		}
		public IParameter removeParameter(String name) {
			IParameter parameter = getParameter(name);
			removeParameter(parameter);
			return parameter;
		}
		@Override
		public IParameter replaceParameter(String name, IParameter parameter) {
			// The new parameter is added even when no parameter of that name was found, so this
			// also works as a plain add.
			IParameter result = this.removeParameter(name);
			this.addParameter(parameter);
			return result;
		}
		@Override
		public void addDomain(IDomain domain) {
			if (!domains.contains(domain)) {
				this.domains.add(domain);
				// The child domain takes this domain's model and, as addParameter does, is linked
				// back to this domain.
				domain.setModel(this.getModel());
				domain.setDomain(this);
			}
		}
		@Override
		public IDomain getDomain(String name) {
			return this.domains.stream().filter(k->k.getName().equals(name)).findFirst().orElse(null);
		}
		@Override
		public void removeDomain(IDomain domain) {
			if (domain!=null)
				this.domains.remove(domain);
		}
		@Override
		public IDomain removeDomain(String name) {
			IDomain removeDomain = getDomain(name);
			removeDomain(removeDomain);
			return removeDomain;
		}
		@Override
		public IDomain replaceDomain(String name, IDomain domain) {
			IDomain removeDomain = removeDomain(name);
			domains.add(domain);
			return removeDomain;
		}
		@Override
		public Collection<IParameter> getParameters() {
			return parameters;
		}
		private List<IParameter> parameters =new ArrayList<>();
		private List<IDomain> domains = new ArrayList<>();
		@Override
		public int getParameterCount() {
			return this.parameters.size();
		}
		@Override
		public Collection<IDomain> getDomains() {
			return domains;
		}
	}

	/**
	 * Top-level domains, which include the unnamed domain once any domainless parameter has been
	 * added.
	 */
	List<IDomain> domains = new ArrayList<>();

	@Override
	public IDomain getDomain(String name) {
		return domains.stream().filter(domain->domain.getName().equals(name)).findFirst().orElse(null);
	}

	@Override
	public void addDomain(IDomain domain) {
		domains.add(domain);
		domain.setModel(this);
	}

	@Override
	public IDomain removeDomain(String name) {
		IDomain domain = getDomain(name);
		if (domain!=null) {
			domains.remove(domain);
			// Clearing the model leaves the detached domain tied to no model, the reverse of
			// addDomain, which sets it.
			domain.setModel(null);
		}
		return domain;
	}

	@Override
	public IDomain createDomain(String name) {
		return createDomain(name,"");
	}

	@Override
	public IDomain createDomain(String name, String description) {
		return new Domain(name,description);
	}

	@Override
	public IParameter getParameter(String name) {
		// Only the unnamed domain is searched, so a parameter inside a named domain is not found
		// here.
		IDomain domain = this.getDomain("");
		return domain!=null?domain.getParameter(name):null;
	}

	@Override
	public void addParameter(IParameter parameter) {
		// For example, addParameter("x","1") on an empty model: the new parameter has no domain,
		// so an unnamed domain is created, linked by setDomain and appended to domains; a second
		// such call reuses it through getDomain("").
		IDomain domain = parameter.getDomain();
		if (domain==null) {
			domain = this.getDomain("");
			if (domain==null) {
				domain = createDomain("");
			}
		}
		parameter.setDomain(domain);
		if (domain!=null && !domains.contains(domain))
			domains.add(domain);
	}

	@Override
	public IParameter removeParameter(String name) {
		IParameter parameter = getParameter(name);
		if (parameter!=null) {
			// Only the domain's list changes; the parameter still keeps its own domain reference.
			parameter.getDomain().removeParameter(parameter);
			
		}
		return parameter;
	}

	@Override
	public IParameter createParameter(String key, String value) {
		return createParameter(key,value,"");
	}

	@Override
	public IParameter createParameter(String key, String value, String description) {
		return new Parameter(key, value, description);
	}

	@Override
	public List<IDomain> getDomains() {
		return domains;
	}

	@Override
	public int getDomainCount() {
		return domains.size();
	}
	@Override
	public List<IParameter> getParameters() {
		// A fresh list is built here, whereas getDomains hands out the live list itself.
		List<IParameter> result = new ArrayList<>();
		IDomain domain = this.getDomain("");
		if (domain!=null)
			result.addAll(domain.getParameters());
		return result;
	}
	@Override
	public void addParameter(String name, String value) {
		addParameter(name,value,"");
	}
	@Override
	public void addParameter(String name, String value, String description) {
		IParameter parameter = createParameter(name, value, description);
		addParameter(parameter);
	}
}

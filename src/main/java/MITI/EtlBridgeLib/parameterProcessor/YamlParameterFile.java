package MITI.EtlBridgeLib.parameterProcessor;

import MITI.util.file.YamlFile;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Objects;

/**
 * Class implements basic YAML parameter file parser 
 */
public class YamlParameterFile extends BasicParameterFile implements IParameterFile{
	public YamlParameterFile() {
		super();
	}

	@Override
	public void read(InputStream input, IParameterModel parameterModel) {

		// Handles three levels. A top-level key mapping to a map is a domain. Inside it, a key
		// mapping to a map is a subdomain whose entries are parameters, and any other value is a
		// parameter. A top-level scalar becomes a parameter of the unnamed domain. An empty value,
		// which loads as null, gives an empty parameter.
		Map<?,?> root = YamlFile.load(input);
		for (Map.Entry<?,?> entry : root.entrySet()) {
			// Top-level keys must be strings. Any other key throws ClassCastException, which
			// readParameterModel logs as a warning.
			String domainName = (String) entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Map) {
				IDomain domain = parameterModel.getDomain(domainName);
				if (domain==null) {
					domain = parameterModel.createDomain(domainName,"");
					parameterModel.addDomain(domain);
				}
				for (Map.Entry<?,?> domainEntry : ((Map<?,?>)value).entrySet()) {
					Object name = domainEntry.getKey();
					Object parameterValue = domainEntry.getValue();
					if (parameterValue instanceof Map) {
						//process subdomain
						IDomain subdomain = domain.getDomain(name.toString());
						if (subdomain==null) {
							subdomain = parameterModel.createDomain(name.toString(),"");
							domain.addDomain(subdomain);
						}
						for (Map.Entry<?, ?> parameterEntry: ((Map<?,?>)parameterValue).entrySet()) {
							Object parameterName = parameterEntry.getKey();
							Object parameterNameValue = parameterEntry.getValue();
							// A parameter already present under this name is kept and not
							// overwritten.
							if (subdomain.getParameter(parameterName.toString())==null) {
								IParameter param = parameterModel.createParameter(parameterName.toString(), Objects.toString(parameterNameValue, ""));
								subdomain.addParameter(param);
							}
						}
					}
					else {//process parameter
						if (domain.getParameter(name.toString())==null) {
							IParameter param = parameterModel.createParameter(name.toString(), Objects.toString(parameterValue, ""));
							domain.addParameter(param);
						}
					}
				}
			}
			else {
				parameterModel.addParameter(parameterModel.createParameter(domainName, Objects.toString(value, "")));
			}
		}
	}

	@Override
	protected void printDomainName(PrintWriter output, String domainName) {
		if (!isNullOrEmpty(domainName))
			output.println(canonizeName(domainName)+":");
	}

	private String canonizeName(String name) {
		// names containing special characters are quoted, and an apostrophe inside is doubled
		if (name.contains(".") || name.contains(" ") || name.contains(":") || name.contains("$") || name.contains("#") ) {
			return "'"+name.replace("'", "''")+"'";
		}
		return name;
	}

	@Override
	protected String printValue(String value, int level) {
		// Writes a literal block scalar ("|-" strips the final newline). Each line is indented one
		// level deeper than its key, e.g. "a" and "b" at level 1 become "|-", then both lines at
		// the level-2 indent.
		value = "|-" + System.lineSeparator() + value;
		String prefix = getIndentString(level+1);
		value = value.replaceAll(System.lineSeparator(), System.lineSeparator()+prefix);
		return value;
	}

	@Override
	protected void printParameterName(PrintWriter output, String parameterName) {
		if (!isNullOrEmpty(parameterName))
			output.print(canonizeName(parameterName) + ": ");
	}
}

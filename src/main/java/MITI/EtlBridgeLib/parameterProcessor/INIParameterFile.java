/*
 * Reads INI-style text into an IParameterModel line by line, and writes a model back through the
 * inherited BasicParameterFile.write. Bracketed lines select or create a domain, and comment lines
 * starting with # or ; supply the description for the next domain or parameter. Other lines become
 * name/value parameters split at the earliest delimiter. Parameters that come before the first
 * section go to the model itself, and later ones are attached to the current domain.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Optional;

/**
 * Implementation for INI parameter file processing.
 * 
 */
public class INIParameterFile extends BasicParameterFile implements IParameterFile {

	/* -------------------------------------------------- *\
	 * Private Constants                                  *
	\* -------------------------------------------------- */

	private static final String SCOPE_NAME_PFX = "[";
	private static final String SCOPE_NAME_SFX = "]";
	/**
	 * Shared by all instances; setDelimiter replaces the whole set with a single delimiter for
	 * every later read in the process.
	 */
	private static String[] keyValueDelimiters = new String[] { "=", ";", ":", "," };

	public static void setDelimiter(String delimiter) {
		keyValueDelimiters = new String[] { delimiter };
	}

	@Override
	public void read(InputStream inputStream, IParameterModel parameterModel) {
		// Closing the reader also closes the caller's stream, and the input is decoded as UTF-8.
		try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));) {
			IDomain currentDomain = null;
			String domainDescription = "";
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.trim().isEmpty()) continue; // skip empty lines
				// handle line description line
				String description = getCommentLine(line);
				if (description != null) {
					// Only the most recent non-blank comment survives, so a block of comment lines
					// yields its last line, and a bare # does not clear it.
					if (!description.trim().isEmpty()) domainDescription = description;
					continue;
				}
				// handle scope/domain line
				IDomain scope = getDomain(line, parameterModel);
				if (scope != null) {
					// A pending description is used once, by the next section or parameter, and is
					// then reset.
					scope.setDescription(domainDescription);
					domainDescription = "";
					currentDomain = scope;
					continue;
				}
				// handle key=value line
				IParameter parameter = getParameter(line, parameterModel);
				if (parameter != null) {
					parameter.setDescription(domainDescription);
					domainDescription = "";
					if (currentDomain != null) {
						// Inside a section, the parameter is linked through setDomain rather than
						// added to the model.
						parameter.setDomain(currentDomain);
					} else {
						parameterModel.addParameter(parameter);
					}
				}
			}
		} catch (IOException e) {
			// Read errors are logged at debug level and swallowed, which leaves whatever was read
			// so far in the model.
			BLIB.DBG_DEBUG.log(e);
		}
	}

	/* -------------------------------------------------- *\
	 * Protected Methods                                  *
	\* -------------------------------------------------- */	

	/**
	 * return the description of the comment line
	 * @param commentLine
	 * @return
	 */
	protected String getCommentLine(String commentLine) {
		String line = commentLine.trim();
		if (line.length() == 0) return null;
		String firstCharacter = line.substring(0, 1);
		// Because this check runs before parameter parsing, a line that begins with ; is always a
		// comment, even though ; is also a key/value delimiter.
		if (firstCharacter.equals("#") || firstCharacter.equals(";")) {
			return line.substring(1).trim();
		}
		return null;
	}
	
	/**
	 * Returns a domain from a line
	 * @param domainLine
	 * @param parameterModel
	 * @return
	 */
	protected IDomain getDomain(String domainLine, IParameterModel parameterModel) {
		IDomain domain = null;
		if (domainLine == null || domainLine.trim().isEmpty()) return null;
		String domainName = null;
		domainLine = domainLine.trim();
		// For "[Main]" the name is Main, and "[]" gives an empty name.
		if (domainLine.startsWith(SCOPE_NAME_PFX) && domainLine.endsWith(SCOPE_NAME_SFX)) {
			domainName = domainLine.substring(1, domainLine.length() - 1);
		}
		if (domainName != null) {
			// A repeated section name reuses the existing domain, so the parameters of both
			// sections merge.
			domain = parameterModel.getDomain(domainName);
			if (domain == null) {
				domain = parameterModel.createDomain(domainName);
				parameterModel.addDomain(domain);
			}
		}
		return domain;
	}
	
	/**
	 * return a parameter from a line
	 * @param parameterLine
	 * @param parameterModel
	 * @return
	 */
	protected IParameter getParameter(String parameterLine, IParameterModel parameterModel) {
		IParameter parameter = null;
		final String kpLine = parameterLine.trim();
		final int delimieterIndex = getDelimieterIndex(kpLine);
		if (delimieterIndex != -1 && delimieterIndex != kpLine.length()) {
			String name = kpLine.substring(0, delimieterIndex).trim();
			// Example: "port = 80" gives the name port and the value 80 wrapped in double quotes.
			String value = preProcessParameterValue(kpLine.substring(delimieterIndex + 1));
			parameter = parameterModel.createParameter(name, value);
		}
		return parameter;
	}

	/* -------------------------------------------------- *\
	 * Private Static Methods                             *
	\* -------------------------------------------------- */

	private static int getDelimieterIndex(String kpLine ) {
		Optional<Integer> optDelimiterIndex = Arrays.stream(keyValueDelimiters)
				.map(delim -> kpLine.indexOf(delim))
				.filter(index -> index > 0)
				.min(Integer::compareTo);
		if (optDelimiterIndex.isPresent()) {
			return optDelimiterIndex.get();
		}
		return -1;
	}
	
	private static String preProcessParameterValue(String source) {
		source = source.trim();
		// Values already wrapped in double quotes are kept as they are; any other value, including
		// an empty one, is wrapped, so "a=" stores two quote characters.
		if (source.startsWith("\"") && source.endsWith("\"")) return source;
		return "\"" + source + "\"";
	}

	/* -------------------------------------------------- *\
	 * BasicParameterFile Overrides                      *
	\* -------------------------------------------------- */
	
	@Override
	protected void printDomainName(PrintWriter printWriter, String name) {
		// The empty-named global domain is printed without a header.
		if (!isNullOrEmpty(name)) printWriter.println("[" + name + "]");
	}
	
	@Override
	protected void printParameterName(PrintWriter printWriter, String name) {
		if (!isNullOrEmpty(name)) printWriter.print(name + "=");
	}
	
	@Override
	protected String printValue(String value, int level) {
		String printString = "";
		// Line breaks are flattened to spaces because read treats each line separately.
		if (value.contains(System.lineSeparator())) {
			printString = value.replaceAll(System.lineSeparator(), " ");
		} else {
			printString = value;
		}
		return printString;
	}

}

package MITI.EtlBridgeLib.parameterProcessor;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Base class for parameter file processors
 * 
 */

public abstract class BasicParameterFile {
	
	/* -------------------------------------------------- *\
	 * Public Methods                                     *
	\* -------------------------------------------------- */
	
	public void write(IParameterModel parameterModel, OutputStream outputStream) {
		// The global domain (name "") is printed first at indent 0 with no header. Every other
		// domain follows with its description, its header and parameters indented one level. The
		// writer is flushed but not closed, so the caller keeps the stream. The text is UTF-8, as
		// the readers expect.
		final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
		// print global domain parameters
		final IDomain globalDomain = parameterModel.getDomain("");
		if (globalDomain != null) {
			this.printParagraphDescription(printWriter, globalDomain.getDescription());
			for (IParameter parameter : globalDomain.getParameters()) {
				this.printParameter(parameter, printWriter, 0);
			}
		}
		// print the domain(s) parameters
		for (IDomain domain : parameterModel.getDomains()) {
			// This is an identity check. The global domain can also appear in getDomains and would
			// otherwise print twice.
			if (domain == globalDomain) continue; // skip global domain already printed
			final String domainName = domain.getName();
			this.printParagraphDescription(printWriter, domain.getDescription());
			this.printDomainName(printWriter, domainName);
			for (IParameter parameter : domain.getParameters()) {
				this.printParameter(parameter, printWriter, 1);
			}
		}
		printWriter.flush();
	}
	
	/* -------------------------------------------------- *\
	 * Abstract Methods                                   *
	\* -------------------------------------------------- */

	/**
	 * Print the parameter name
	 * 
	 * @param name
	 * @param printWriter
	 */
	abstract protected void printParameterName(final PrintWriter printWriter, final String name);
	
	/**
	 * Print the parameter value
	 * 
	 * @param value
	 * @param level
	 * @return
	 */
	abstract protected String printValue(String value, int level);

	/**
	 * Print the domain name.
	 * 
	 * @param printWriter
	 * @param name
	 */
	abstract protected void printDomainName(final PrintWriter printWriter, final String name);

	/* -------------------------------------------------- *\
	 * Public Static Methods                              *
	\* -------------------------------------------------- */
	
	public static boolean isNullOrEmpty(String string) {
		return string == null || string.isEmpty();
	}

	/* -------------------------------------------------- *\
	 * Protected Methods                                  *
	\* -------------------------------------------------- */

	/**
	 * Print the paragraph description.
	 * 
	 * @param printWriter
	 * @param description
	 */
	protected void printParagraphDescription(final PrintWriter printWriter, final String description) {
		// The "#" framing lines are printed only for a non-empty description.
		if (!isNullOrEmpty(description)) {
			printWriter.println("#");
			this.printDescription(printWriter, description, 0);
			printWriter.println("#");
		}
	}
	
	/**
	 * Obtain string indentation
	 * 
	 * @param level
	 * @return
	 */
	protected static String getIndentString(int level) {
		// Level 2 gives four spaces. Zero or a negative level gives "".
		String indent = "";
		while (level-- > 0) {
			indent += "  ";
		}
		return indent;
	}
	
	/**
	 * Print a node description.
	 * 
	 * @param printWriter
	 * @param description
	 * @param level
	 */
	protected void printDescription(final PrintWriter printWriter, final String description, final int level) {
		final String indentString = getIndentString(level);
		if (!BasicParameterFile.isNullOrEmpty(description)) {
			String commentString = indentString + "#\t";
			// Each line of a multi-line description gets the same "<indent>#\t" prefix, so every
			// line stays a comment.
			printWriter.println(commentString + description.replaceAll(System.lineSeparator(), System.lineSeparator() + commentString));
		}
	}

	/**
	 * Print a parameter
	 * 
	 * @param parameter
	 * @param printWriter
	 * @param level
	 */
	protected void printParameter(final IParameter parameter, final PrintWriter printWriter, final int level) {
		final String description = parameter.getDescription();
		final String indentString = getIndentString(level);
		// The description lines come first. Then indent, name and value are printed on one line.
		this.printDescription(printWriter, description, level);
		printWriter.print(indentString);
		this.printParameterName(printWriter, parameter.getName());
		final String value = this.printValue(parameter.getValue(), level);
		printWriter.println(value);
	}
	
}

/*
 * Tests the INI and YAML parameter formats by reading UTF-8 text into a fresh ParameterModel and
 * writing built models back out. OrderAnnotation is used so that the delimiter test, whose order
 * is Integer.MAX_VALUE, runs after the others, which keep JUnit's default order. Expected output
 * is built with System.lineSeparator, so it matches on every platform.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class INIAndYamlParameterFileTest {

	private static IParameterModel read(IParameterFile file, String text) {
		final IParameterModel model = new ParameterModel();
		file.read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), model);
		return model;
	}

	@Test
	void readsSectionsKeyValuesAndComments() {
		// INI lines that start with # or ; describe the next parameter or section, and a bare #
		// does not clear that description. =, :, a comma and ; all split a key from its value,
		// with spaces trimmed. The repeated [db] adds user to the same db domain.
		final IParameterModel model = read(new INIParameterFile(), "# Run date\ntop=1\n[db]\n# Host\n#\nhost: localhost\nport , 5432\n; Application\n[app]\nname;\"sales\"\n[db]\nuser = admin\n");
		// Values read from INI come back wrapped in double quotes, while a value already quoted,
		// like "sales", is not quoted twice.
		assertEquals("\"1\"", model.getParameter("top").getValue());
		assertEquals("Run date", model.getParameter("top").getDescription());
		assertEquals("Application", model.getDomain("app").getDescription());
		assertEquals("\"sales\"", model.getDomain("app").getParameter("name").getValue());
		final IDomain db = model.getDomain("db");
		assertEquals("Host", db.getParameter("host").getDescription());
		assertEquals("\"localhost\"", db.getParameter("host").getValue());
		// port has no comment line directly above it, so its description is empty.
		assertEquals("", db.getParameter("port").getDescription());
		assertEquals("\"5432\"", db.getParameter("port").getValue());
		assertEquals("\"admin\"", db.getParameter("user").getValue());
		assertEquals(3, model.getDomainCount());
	}

	@Test
	void writesGlobalParametersThenEachSection() {
		final String nl = System.lineSeparator();
		final IParameterModel model = new ParameterModel();
		model.addParameter("top", "1");
		final IDomain db = model.createDomain("db", "Database");
		model.addDomain(db);
		db.addParameter(model.createParameter("host", "a" + nl + "b", "Host"));
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		new INIParameterFile().write(model, output);
		// Global parameters come first without quotes, then each domain with its description
		// inside a three-line # block and its parameters indented two spaces; the line separator
		// inside a b becomes a space.
		assertEquals(String.join(nl, "top=1", "#", "#\tDatabase", "#", "[db]", "  #\tHost", "  host=a b", ""),
				output.toString(StandardCharsets.UTF_8));
	}

	@Test
	void readsDomainsSubDomainsAndTopLevelScalars() {
		// Nested mappings become domains and sub-domains; scalars keep their text as written, so
		// the date and 1.50 are not reformatted, and keys with no value read as "".
		final IParameterModel model = read(new YamlParameterFile(),
				"top: 1\nnone:\nDWH:\n  host: db\n  day: 2026-12-17\n  rate: 1.50\n  empty:\n  stage:\n    P1: 2\n    P2:\n");
		assertEquals("1", model.getParameter("top").getValue());
		assertEquals("", model.getParameter("none").getValue());
		final IDomain dwh = model.getDomain("DWH");
		assertEquals("db", dwh.getParameter("host").getValue());
		assertEquals("2026-12-17", dwh.getParameter("day").getValue());
		assertEquals("1.50", dwh.getParameter("rate").getValue());
		assertEquals("", dwh.getParameter("empty").getValue());
		final IDomain stage = dwh.getDomain("stage");
		assertEquals("2", stage.getParameter("P1").getValue());
		assertEquals("", stage.getParameter("P2").getValue());
		assertSame(dwh, stage.getDomain());
	}

	@Test
	void writesBlockValuesAndQuotesNamesThatNeedIt() {
		final String nl = System.lineSeparator();
		final IParameterModel model = new ParameterModel();
		model.addParameter("a", "x" + nl + "y");
		model.addParameter("Größe", "Maß");
		final IDomain domain = model.createDomain("DWH.stage");
		model.addDomain(domain);
		domain.addParameter(model.createParameter("my key", "v"));
		domain.addParameter(model.createParameter("a:b", "1"));
		domain.addParameter(model.createParameter("$x", "2"));
		domain.addParameter(model.createParameter("#c", "3"));
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		new YamlParameterFile().write(model, output);
		final String yaml = output.toString(StandardCharsets.UTF_8);
		// Every value is written as a |- block under its key; names with a space, a colon, a dot,
		// or a leading $ or # are single-quoted, while Größe is not, and DWH.stage stays one
		// quoted key rather than nesting.
		assertEquals(String.join(nl, "a: |-", "  x", "  y", "Größe: |-", "  Maß", "'DWH.stage':", "  'my key': |-", "    v", "  'a:b': |-", "    1",
				"  '$x': |-", "    2", "  '#c': |-", "    3", ""), yaml);

		// Reading the output back restores each name and value, including the line separator
		// inside a.
		final IParameterModel back = read(new YamlParameterFile(), yaml);
		assertEquals("x" + nl + "y", back.getParameter("a").getValue());
		assertEquals("Maß", back.getParameter("Größe").getValue());
		final IDomain backDomain = back.getDomain("DWH.stage");
		assertEquals("v", backDomain.getParameter("my key").getValue());
		assertEquals("1", backDomain.getParameter("a:b").getValue());
		assertEquals("2", backDomain.getParameter("$x").getValue());
		assertEquals("3", backDomain.getParameter("#c").getValue());
	}

	@Test
	@Order(Integer.MAX_VALUE) // setDelimiter changes every reader of the process, so it runs last
	void splitsAtTheEarliestDelimiterAfterTheFirstCharacter() {
		// In a:b=c the colon at index 1 comes first, so the key is a and the value b=c; =x has no
		// delimiter after its first character and adds nothing.
		IParameterModel model = read(new INIParameterFile(), "a:b=c\n=x\n");
		assertEquals("\"b=c\"", model.getParameter("a").getValue());
		assertEquals(1, model.getParameters().size());
		// The setter is static and changes every reader in the process; afterwards q=1 no longer
		// splits at =.
		INIParameterFile.setDelimiter("|");
		model = read(new INIParameterFile(), "k|v=w\nq=1\n");
		assertEquals("\"v=w\"", model.getParameter("k").getValue());
		assertNull(model.getParameter("q"));
	}
}

/*
 * Tests ParameterFileReader, which applies a folder of parameter files to the models matching
 * their file names, and ParameterFileWriter, which exports a model's definitions to YAML. Every
 * test writes its files under a fresh temporary folder. The checks cover INI and YAML sources, a
 * handler registered for a new extension, logging of an unreadable file, and a write-then-read
 * round trip.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.messages.MIREtlBridgeLib.ETLLIB;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRNamedParameterContext;

class ParameterFileReaderWriterTest {

	@TempDir
	Path root;

	private void write(String path, String text) throws IOException {
		final Path file = root.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	private static MIRDiModel model(String name) {
		final MIRDiModel model = new MIRDiModel();
		model.setName(name);
		return model;
	}

	@Test
	void appliesFolderOfParameterFilesToTheModelOfEachFileName() throws IOException {
		// Sales.prm and sub/Sales.yaml both feed model Sales, a dotted key inside [DWH] becomes a
		// child context, Other.prm belongs to another model, and Sales.ini is not read.
		write("Sales.prm", "top=1\n[DWH]\nstage.P1=1\nP2=x\n");
		write("sub/Sales.yaml", "DWH:\n  stage.P1: 2\n");
		write("Other.prm", "other=1\n");
		write("Sales.ini", "ini=1\n");
		final MIRDiModel sales = model("Sales");
		new ParameterFileReader().readModelParameters(Set.of(sales), root.toFile());
		assertEquals("\"1\"", sales.getParameterDefinition("top").getValue());
		final MIRNamedParameterContext dwh = sales.getParameterContext("DWH");
		assertEquals("\"x\"", dwh.getParameterDefinition("P2").getValue());
		// The value 2 from the YAML file is what remains for stage.P1, while P2 from the INI file
		// keeps its quotes.
		assertEquals("2", dwh.getChildParameterContext("stage").getParameterDefinition("P1").getValue());
		assertNull(sales.getParameterDefinition("other"));
		assertNull(sales.getParameterDefinition("ini"));
	}

	@Test
	void readsAnExtensionThroughItsHandlerOnlyWhenTheFileFilterAcceptsIt() throws IOException {
		write("Sales.json", "{\"P\": \"j\"}\n");
		// The handler is registered statically, yet the default file filter still rejects .json,
		// so nothing is read until getFileFilter is overridden to accept any file.
		ParameterFileReader.putExtenstionHandler("json", YamlParameterFile.class);
		final MIRDiModel filtered = model("Sales");
		new ParameterFileReader().readModelParameters(Set.of(filtered), root.toFile());
		assertNull(filtered.getParameterDefinition("P"));
		final MIRDiModel sales = model("Sales");
		new ParameterFileReader() {
			@Override
			protected FileFilter getFileFilter() {
				return file -> file.isFile();
			}
		}.readModelParameters(Set.of(sales), root.toFile());
		assertEquals("j", sales.getParameterDefinition("P").getValue());
	}

	@Test
	void logsABrokenFileAndReadsTheOthers() throws IOException {
		// A YAML sequence is not a mapping, so this file fails to read and only Sales.prm feeds
		// the model.
		write("Sales.yaml", "- not\n- a mapping\n");
		write("Sales.prm", "P=1\n");
		final List<LogRecord> records = new ArrayList<>();
		final Logger logger = Logger.getLogger(ETLLIB.class.getName());
		// List.add returns true, so every record is still published while it is captured; the
		// filter is cleared in finally because the logger is shared by name.
		logger.setFilter(records::add);
		final MIRDiModel sales = model("Sales");
		try {
			new ParameterFileReader().readModelParameters(Set.of(sales), root.toFile());
		} finally {
			logger.setFilter(null);
		}
		// One WARNING, naming the broken file, is logged by ETLLIB and the load carries on.
		assertEquals(1, records.size());
		assertEquals(Level.WARNING, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage().contains("Sales.yaml"));
		assertEquals("\"1\"", sales.getParameterDefinition("P").getValue());
	}

	@Test
	void exportsModelDefinitionsToTheYamlFileOfTheModelName() throws IOException {
		write("in/Sales.prm", "G=1\n[DWH]\nstage.P1=x\n");
		final MIRDiModel sales = model("Sales");
		new ParameterFileReader().readModelParameters(Set.of(sales), root.resolve("in").toFile());
		// The export is written to out/Sales.yaml, named after the model; the DWH.stage context
		// comes out as one domain with a dotted name, and the INI quotes survive.
		new ParameterFileWriter().printModelParameters(sales, root.resolve("out").toFile());
		final IParameterModel model = new ParameterModel();
		try (InputStream input = Files.newInputStream(root.resolve("out/Sales.yaml"))) {
			new YamlParameterFile().read(input, model);
		}
		assertEquals("\"1\"", model.getParameter("G").getValue());
		assertEquals("\"x\"", model.getDomain("DWH.stage").getParameter("P1").getValue());
	}
}

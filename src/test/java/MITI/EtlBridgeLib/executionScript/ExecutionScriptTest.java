/*
 * Tests ExecutionScript against a repository mirrored from a temporary folder whose only file,
 * Proj/Flows/Load.flow, becomes the design content Load. The anonymous script returns no
 * execution, so the library's default lookup is used. It builds each parameter content with an
 * empty model, names it after the location, and records every created instance in order. Each test
 * writes JSON to script.json and loads it, then checks the recorded instances and the repository's
 * saved models.
 */
package MITI.EtlBridgeLib.executionScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.MIRException;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.mix.MIRMixManager;

class ExecutionScriptTest {

	@TempDir
	Path folder;
	private MIRMixManager repository;
	/**
	 * Filled by onInstanceCreated in creation order; JUnit makes a new test instance per method,
	 * so it starts empty in each test.
	 */
	private final List<MIRDiEmbedding> instances = new ArrayList<>();
	private final ExecutionScript script = new ExecutionScript() {
		@Override
		public MIRElement getExecution(String executablePath) {
			return null;
		}

		@Override
		public MIRDiDesignContent getParameterModel(MIRDiEmbedding instance, String parameterFileLocation) {
			final MIRDiDesignContent content = new MIRDiDesignContent();
			// Named after the location so the saved contents can be told apart by name.
			content.setName(parameterFileLocation);
			content.addModel(new MIRDiModel());
			return content;
		}

		@Override
		public void onInstanceCreated(String executablePath, MIRDiEmbedding instance) {
			instances.add(instance);
		}
	};

	@BeforeEach
	void createRepository() throws IOException {
		Files.createDirectories(folder.resolve("repository/Proj/Flows"));
		Files.writeString(folder.resolve("repository/Proj/Flows/Load.flow"), "");
		// The folder is mirrored once, on the first loadDirectoryStructure call, so the file has
		// to exist before anything loads.
		repository = new MIRMixManager(folder.resolve("repository").toFile());
	}

	private void load(String json) throws MIRException, IOException {
		final Path file = folder.resolve("script.json");
		Files.writeString(file, json);
		script.loadExecutionScriptFile(file.toFile(), repository);
	}

	private MIRFolder flows() {
		// loadDirectoryStructure returns the same structure on every call, so contents added while
		// loading are visible here.
		return (MIRFolder) ((MIRFolder) repository.loadDirectoryStructure().getFolderContent("Proj")).getFolderContent("Flows");
	}

	@Test
	void loadsNewInstancesCopiesAndTheirParameterModels() throws Exception {
		// Two instances named Run under Load, one with inline parameters and one with a parameter
		// file, then a Copy instance addressed through the path of the first Run.
		load("[{\"executable\": \"Proj.Flows.Load\", \"instances\": ["
				+ "{\"name\": \"Run\", \"parameters\": [{\"A\": \"1\", \"B\": 2}]},"
				+ "{\"name\": \"Run\", \"parameter_file\": \"p.prm\"}]},"
				+ "{\"executable\": \"Proj.Flows.Load_INSTANCES:Run\", \"instances\": [{\"name\": \"Copy\", \"parameters\": [{\"C\": []}]}]}]");
		final MIRDiDesignContent load = (MIRDiDesignContent) flows().getFolderContent("Load");
		final MIRDiDesignContent wrapper = (MIRDiDesignContent) flows().getFolderContent("Load_INSTANCES");
		// The second Run becomes Run_1 because the wrapper already holds an embedding named Run;
		// Copy still has Load as supplier and the wrapper as client.
		assertEquals(List.of("Run", "Run_1", "Copy"), instances.stream().map(MIRDiEmbedding::getName).collect(Collectors.toList()));
		for (MIRDiEmbedding instance : instances) {
			assertSame(load, instance.getSupplierDiDesignContent());
			assertSame(wrapper, instance.getClientDiDesignContent());
		}
		// Run_1 gets an activity step in the wrapper, Copy gets none, and Copy's description names
		// the instance it was made from.
		assertNotNull(wrapper.getModel().getActivityStep("Run_1"));
		assertNull(wrapper.getModel().getActivityStep("Copy"));
		assertEquals("Run", instances.get(2).getDescription());

		final List<MIRDiDesignContent> saved = repository.getSavedModels();
		// Parameter contents are saved in instance order and the wrapper last; the second inline
		// content becomes parameters_set.prm_1 because the Flows folder already holds that name.
		assertEquals(List.of("parameters_set.prm", "p.prm", "parameters_set.prm_1", "Load_INSTANCES"),
				saved.stream().map(MIRDiDesignContent::getName).collect(Collectors.toList()));
		assertSame(saved.get(2), flows().getFolderContent("parameters_set.prm_1"));
		// The JSON number 2 is stored as the text "2", and the empty array C as "".
		assertEquals("2", saved.get(0).getModel().getParameterDefinition("B").getValue());
		assertEquals("", saved.get(2).getModel().getParameterDefinition("C").getValue());
	}

	@Test
	void looksUpAFolderPathThenAnInstanceAfterTheColon() throws Exception {
		load("[{\"executable\": \"Proj.Flows.Load\", \"instances\": [{\"name\": \"Run\"}]}]");
		final MIRDirectoryStructureModel root = repository.loadDirectoryStructure();
		// Dots walk folders and the text after a colon names an embedding of that content; a
		// folder, a missing folder or a second colon all give null.
		assertSame(flows().getFolderContent("Load"), script.getExecutionDefault(root, "Proj.Flows.Load"));
		assertSame(instances.get(0), script.getExecutionDefault(root, "Proj.Flows.Load_INSTANCES:Run"));
		assertNull(script.getExecutionDefault(root, "Proj.Flows"));
		assertNull(script.getExecutionDefault(root, "Proj.Nope.Load"));
		assertNull(script.getExecutionDefault(root, "Proj.Flows.Load_INSTANCES:Run:x"));
	}

	@Test
	void rejectsAnEmptyOrMissingFileAndSkipsUnusableEntries() throws Exception {
		// An empty script is rejected with InvalidParameterException, a missing file with
		// MIRException.
		assertThrows(InvalidParameterException.class, () -> load(""));
		assertThrows(MIRException.class, () -> script.loadExecutionScriptFile(folder.resolve("missing.json").toFile(), repository));
		// Entries that are not objects, or that lack an executable or instances, have an empty or
		// missing name, or name an unknown executable, are skipped without failing the load.
		load("[1, {\"instances\": [{\"name\": \"X\"}]}, {\"executable\": \"Proj.Flows.Load\"},"
				+ " {\"executable\": \"Proj.Flows.Load\", \"instances\": [{\"name\": \"\"}, {\"parameters\": []}]},"
				+ " {\"executable\": \"Proj.Nope.Load\", \"instances\": [{\"name\": \"X\"}]},"
				+ " {\"executable\": \"Proj.Flows.Load\", \"instances\": [{\"name\": \"Läuft\"}]}]");
		assertEquals(List.of("Läuft"), instances.stream().map(MIRDiEmbedding::getName).collect(Collectors.toList()));
		// The skipped entries save no parameter contents, only the wrapper.
		assertEquals(List.of("Load_INSTANCES"), repository.getSavedModels().stream().map(MIRDiDesignContent::getName).collect(Collectors.toList()));
	}
}

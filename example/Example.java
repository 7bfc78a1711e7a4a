/*
 * Loads the execution script named by the second argument into a repository built on the folder
 * named by the first, then prints each saved design content with its parameter definitions. The
 * anonymous script leaves execution lookup to the library and resolves each parameter file against
 * the script's own folder. It reads that file's folder into a fresh model and prints one line for
 * each created instance.
 */
import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.EtlBridgeLib.parameterProcessor.ParameterFileReader;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.util.Collections;

/**
 * Loads an execution script into a repository the way a caller of the library does.
 * Arguments: &lt;repository folder&gt; &lt;execution script&gt;
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Made absolute so getParentFile returns a folder even when a bare file name is given.
		final File scriptFile = new File(args[1]).getAbsoluteFile();
		final MIRMixManager repository = new MIRMixManager(new File(args[0]));
		final ExecutionScript script = new ExecutionScript() {
			@Override
			public MIRElement getExecution(String executablePath) {
				// null lets the library look the path up in the repository
				return null;
			}

			@Override
			public MIRDiDesignContent getParameterModel(MIRDiEmbedding instance, String parameterFileLocation) {
				final File file = new File(scriptFile.getParentFile(), parameterFileLocation);
				final MIRDiDesignContent content = new MIRDiDesignContent();
				content.setName(file.getName());
				final MIRDiModel model = new MIRDiModel();
				// The reader applies files to the model whose name matches the file's name, so the
				// model is named from the file's path.
				model.setName(ParameterFileReader.getFileName(file.getPath()));
				content.addModel(model);
				// Reads the whole folder holding the file, so other files there whose name matches
				// the model also feed it.
				new ParameterFileReader().readModelParameters(Collections.singleton(model), file.getParentFile());
				return content;
			}

			@Override
			public void onInstanceCreated(String executablePath, MIRDiEmbedding instance) {
				System.out.println(executablePath + " -> " + instance.getClientDiDesignContent().getName() + ":" + instance.getName());
			}
		};
		script.loadExecutionScriptFile(scriptFile, repository);
		for (MIRDiDesignContent saved : repository.getSavedModels()) {
			System.out.println("saved " + saved.getName());
			// 304 is the type code that MIRParameterDefinition's constructor sets, so the cast
			// below holds, and the collector's walk at any depth also lists definitions inside
			// parameter contexts.
			for (MIRObject definition : new ObjectCollector(new short[] { 304 }).collect(saved.getModel())) {
				System.out.println("  " + ((MIRParameterDefinition) definition).getName() + "=" + ((MIRParameterDefinition) definition).getValue());
			}
		}
	}
}

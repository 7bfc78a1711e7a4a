/*
 * Turns a JSON execution script into embeddings within a MIR model. loadExecutionScriptFile parses
 * the file and resolves each executable path, first through the implementer's getExecution and
 * then through getExecutionDefault over the directory structure. It copies an existing embedding,
 * or it creates a new embedding wrapped in a shared "_INSTANCES" activity of a design content. An
 * optional parameter file and optional inline parameters become parameter design contents that are
 * saved straight away. onSaveModel runs before every saveModel, and onInstanceCreated runs after
 * each instance is complete. Activity contents changed along the way are collected and saved once
 * at the end.
 */
package MITI.EtlBridgeLib.executionScript;

import MITI.MIRException;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.mix.MIRMixManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Interface for an execution script
 *
 */
public interface ExecutionScript {
    
    /**
     * Name given to the design content and model built from an instance's inline "parameters"
     * array; every such model is created with this same name before it is added to the client's
     * folder through addFolderContentUniqueName.
     */
    public static final String PARAMETERS_MODEL = "parameters_set.prm";

    /**
     * Reads a JSON array of {"executable": path, "instances": [{"name", "parameter_file"?,
     * "parameters"?}]} entries and creates one embedding per named instance. Entries that are not
     * objects, have a missing or non-string executable or a missing or non-array "instances", or have
     * a missing or empty name are skipped. The file is read as UTF-8. A read failure is rethrown as
     * MIRException.
     */
    default void loadExecutionScriptFile(File executionScriptFile, MIRMixManager contentManager) throws MIRException {
		final JsonElement jInstances;
		// An IOException while opening or reading the file is wrapped in MIRException below, and
		// the reader is closed before parsing continues.
		try (final BufferedReader reader = new BufferedReader(new FileReader(executionScriptFile, StandardCharsets.UTF_8))) {
			// The lines are joined with no separator, which JSON parsing tolerates because
			// newlines only matter as whitespace between tokens.
			final String content = reader.lines()
					.collect(Collectors.joining());
			jInstances = new Gson().fromJson(content, JsonArray.class);
		} catch (IOException ioException) {
			throw new MIRException(ioException);
		}
		// A null parse result fails this instanceof test, so it throws InvalidParameterException
		// just as other non-array input does.
		if (!(jInstances instanceof JsonArray)) throw new InvalidParameterException();
		// Wrapper activities touched by several instances are collected here, so each one is saved
		// once after all entries rather than once per instance.
		final TreeSet<MIRDiDesignContent> modifyedModels = new TreeSet<MIRDiDesignContent>();
		for (final JsonElement jInstanceElement : (JsonArray) jInstances) {
			final JsonObject jInstance = jInstanceElement.isJsonObject() ? jInstanceElement.getAsJsonObject() : null;
			if (null == jInstance) continue;
			final String executablePath = jInstance.has("executable") && jInstance.get("executable").isJsonPrimitive() ? jInstance.get("executable").getAsString() : null;
			if (null == executablePath) continue;
			final JsonArray jExecutionDefinitions = jInstance.has("instances") && jInstance.get("instances").isJsonArray() ? jInstance.get("instances").getAsJsonArray() : null;
			if (null == jExecutionDefinitions) continue;
			for (final JsonElement jExecutionDefinitionElement : jExecutionDefinitions) {
				final JsonObject jExecutionDefinition = jExecutionDefinitionElement.isJsonObject() ? jExecutionDefinitionElement.getAsJsonObject() : null;
				if (null == jExecutionDefinition) continue;
				final String instanceName = jExecutionDefinition.has("name") && jExecutionDefinition.get("name").isJsonPrimitive() ? jExecutionDefinition.get("name").getAsString() : null;
				if (null == instanceName || instanceName.isEmpty()) continue;
				// The implementer's lookup is tried first; only when it returns null is the path
				// resolved against the directory structure, and a path that still cannot be
				// resolved skips just this instance.
				MIRElement execution = getExecution(executablePath);
				if (null == execution) {
					execution = getExecutionDefault(contentManager.loadDirectoryStructure(), executablePath);
					if (null == execution) continue;
				}
				// "parameter_file" and "parameters" are optional
				final String parameterFile = jExecutionDefinition.has("parameter_file") && jExecutionDefinition.get("parameter_file").isJsonPrimitive() ? jExecutionDefinition.get("parameter_file").getAsString() : null;
				final JsonArray parameters = jExecutionDefinition.has("parameters") && jExecutionDefinition.get("parameters").isJsonArray() ? jExecutionDefinition.get("parameters").getAsJsonArray() : null;
				MIRDiEmbedding newInstance = null;
				// An existing embedding is copied and keeps its client and supplier; a design
				// content instead gets a fresh embedding inside its "_INSTANCES" activity, which
				// is remembered for the final save.
				if (execution.isInstanceOf((short) 312)) { // MIRDiEmbedding
					newInstance = createInstance((MIRDiEmbedding) execution, instanceName);
				} else if (execution.isInstanceOf((short) 278)) { // MIRDiDesignContent
					MIRDiDesignContent executionModel = createDesignActivity((MIRDiDesignContent) execution);
					modifyedModels.add(executionModel);
					newInstance = createInstance((MIRDiDesignContent) execution, executionModel, instanceName);
				}
				if (null == newInstance) continue;
				// A parameter-file model is attached and saved at once, before the inline
				// parameters, so one instance can carry both.
				if (null != parameterFile && !parameterFile.isEmpty()) {
					final MIRDiDesignContent newParameterModel = getParameterModel(newInstance, parameterFile);
					if (null != newParameterModel) {
						newInstance.addParameterDiDesignContent(newParameterModel);
						onSaveModel((MIRDiModel) newParameterModel.getModel());
						contentManager.saveModel(newParameterModel);
					}
				}
				if (null != parameters) {
					final MIRDiDesignContent newParameterModel = createParameterModel(PARAMETERS_MODEL, parameters);
					if (null != newParameterModel) {
						newInstance.addParameterDiDesignContent(newParameterModel);
						// The inline model is filed beside the instance's client design content
						// when that content's parent passes the folder type check; otherwise it is
						// only attached to the instance.
						MIRObject parentElement = newInstance.getClientDiDesignContent().getParent();
						if (parentElement.isInstanceOf((short) 157)) { // MIRFolder
							((MIRFolder) parentElement).addFolderContentUniqueName(newParameterModel);
						}
						onSaveModel((MIRDiModel) newParameterModel.getModel());
						contentManager.saveModel(newParameterModel);
					}
				}
				// Called only after all parameter models are attached, so the callback sees the
				// finished instance.
				onInstanceCreated(executablePath, newInstance);
			}
		}
		// Each collected activity is saved once, and onSaveModel always precedes saveModel here,
		// as it does for the parameter models.
		for (final MIRDiDesignContent newDesignContent : modifyedModels) {
			onSaveModel((MIRDiModel) newDesignContent.getModel());
			contentManager.saveModel(newDesignContent);
		}
    }
    
    /**
     * Builds an unsaved design content with one model, adding one parameter definition for each
     * key of each object in the array. For [{"a":"1","b":{}}] it adds a="1" and b="", because
     * non-primitive values become empty strings. Non-object elements are skipped, and a key
     * repeated across objects adds a parameter each time.
     */
    default MIRDiDesignContent createParameterModel(final String modelName, final JsonArray jArray) {
    	final MIRDiDesignContent newDesignContent = new MIRDiDesignContent();
    	newDesignContent.setName(modelName);
    	final MIRDiModel diparmetersModel = new MIRDiModel();
    	diparmetersModel.setName(newDesignContent.getName());
		newDesignContent.addModel(diparmetersModel);
		for (final JsonElement jElement : jArray) {
			final JsonObject jElementObject = jElement.isJsonObject() ? jElement.getAsJsonObject() : null;
			if (null == jElementObject) continue;
			final Set<String> names = jElementObject.keySet();
			for (final String name : names) {
				final String primitiveValue = jElementObject.get(name).isJsonPrimitive() ? jElementObject.get(name).getAsString() : "";
				final MIRParameterDefinition newParameter = new MIRParameterDefinition();
				newParameter.setName(name);
				newParameter.setValue(primitiveValue);
				diparmetersModel.addParameterDefinition(newParameter);
			}
		}
		return newDesignContent;
    }

	/**
	 * Create a new instance for the given supplier and client.
	 * 
	 * @param supplier
	 * @param client
	 * @param name
	 * @return
	 */
	default MIRDiEmbedding createInstance(final MIRDiDesignContent supplier, final MIRDiDesignContent client, final String name) {
		final MIRDiEmbedding newInstance = new MIRDiEmbedding();
		newInstance.setName(name);
		newInstance.addSupplierDiDesignContent(supplier);
		newInstance.setNativeType(supplier.getNativeType());
		// Registers the embedding on the client under a unique name, then mirrors it as an
		// embedded call step with the same name and native type in the client's model, which must
		// be a MIRDiModel for the cast to succeed.
		client.addClientOfDiEmbeddingUniqueName(newInstance);
		final MIREmbeddedCallStep newInstanceUsage = new MIREmbeddedCallStep();
		newInstanceUsage.setName(newInstance.getName());
		newInstanceUsage.setNativeType(newInstance.getNativeType());
		((MIRDiModel) client.getModel()).addActivityStep(newInstanceUsage);
		return newInstance;
	}

	/**
	 * Create a new instance for the given instance.
	 * 
	 * @param instance
	 * @param name
	 * @return
	 */
	default MIRDiEmbedding createInstance(final MIRDiEmbedding instance, final String name) {
		final MIRDiEmbedding newInstance = new MIRDiEmbedding();
		newInstance.setName(name);
		// The copy shares the source's client, supplier and native type, and takes the source
		// instance's name as its description; unlike the other overload, it adds no call step to
		// any model.
		newInstance.addClientDiDesignContent(instance.getClientDiDesignContent());
		newInstance.addSupplierDiDesignContent(instance.getSupplierDiDesignContent());
		newInstance.setNativeType(instance.getNativeType());
		newInstance.setDescription(instance.getName());
		return newInstance;
	}

	/**
	 * Create a <MIRDiDesignContent> for the activities to wrapper the instances
	 * of the supplier.
	 * 
	 * @param supplier
	 * @return
	 */
	default MIRDiDesignContent createDesignActivity(final MIRDiDesignContent supplier) {
		final String designActivityName = getDesignActivityName(supplier);
		MIRFolder parentFolder = (MIRFolder) supplier.getParent();
		// An existing folder entry with the wrapper name is reused, so several instances of one
		// supplier share a single wrapper; the supplier's parent must be a MIRFolder.
		MIRDiDesignContent client = (MIRDiDesignContent) parentFolder.getFolderContent(designActivityName);
		if (null == client) {
			client = new MIRDiDesignContent();
			client.setName(designActivityName);
			client.setNativeType(supplier.getNativeType());
			final MIRDiModel clientModel = new MIRDiModel();
			clientModel.setName(client.getName());
			clientModel.setNativeType(client.getNativeType());
			client.addModel(clientModel);
			// The new wrapper is marked executable and added to the supplier's folder but is not
			// saved here; loadExecutionScriptFile saves it after its loop.
			client.setExecutable(true);
			parentFolder.addFolderContent(client);
		}
		return client;
	}

	/**
	 * Create the name of the <MIRDiDesignContent> that will wrapper instances.
	 * 
	 * @param supplier
	 * @return
	 */
	default String getDesignActivityName(final MIRDiDesignContent supplier) {
		// For a supplier named LOAD, the wrapper is named LOAD_INSTANCES.
		return supplier.getName() + "_INSTANCES";
	}

	/**
	 * Return the <MIRElement> for an execution by its mix path name.
	 * 
	 * @param exeutablePath
	 * @return
	 */
	MIRElement getExecution(final String exeutablePath);

	/**
	 * Return the <MIRDiDesignContent> of a parameter file.
	 * 
	 * @param installingExecution
	 * @param parameterFileLocation
	 * @return
	 */
	MIRDiDesignContent getParameterModel(final MIRDiEmbedding installingExecution, final String parameterFileLocation);

	/**
	 * Callback method when <MIRDiEmbedding> is completed created of an
	 * <MIRDiDesignContent> or <MIRDiEmbedding> object.
	 * 
	 * @param executablePath
	 * @param instance
	 */
	default void onInstanceCreated(final String executablePath, final MIRDiEmbedding instance) {
	}

	/**
	 * Callback method when <MIRDiModel> is updated
	 * 
	 * @param diModel
	 */
	default void onSaveModel(final MIRDiModel diModel) {
	}

	/**
	 * Default method to return the <MIRElement> from an execution definition in
	 * the form : directory path (. separator):<MIRDiDesignContent> or
	 * <MIRDiEmbedding> name
	 * 
	 * @param scope
	 * @param executablePath
	 * @return
	 */
	default MIRElement getExecutionDefault(final MIRElement scope, final String executablePath) {
		MIRElement startupExecutable = scope;
		if (executablePath == null || executablePath.isEmpty() || startupExecutable == null) return null;
		// Example: "Sales.Daily:Run" splits into "Sales.Daily" and "Run". More than one colon
		// yields null, and a trailing colon as in "Sales:" leaves a single part, so no embedding
		// name is used.
		final String[] executablePathParts = executablePath.split(":"); // expected path:executable name
		if (executablePathParts.length > 2) return null;
		String directoryPath = executablePathParts[0];
		String executableName = executablePathParts.length > 1 ? executablePathParts[1] : null;
		final String[] paths = directoryPath.split("\\.");
		// Walks down one folder level per dot-separated name. A missing name yields null, which
		// ends the walk on the next step, and reaching a non-folder ends it too, with any
		// remaining names ignored.
		for (String path : paths) {
			if (startupExecutable instanceof MIRDirectoryStructureModel) {
				startupExecutable = ((MIRDirectoryStructureModel)startupExecutable).getFolderContent(path);
			} else if (startupExecutable instanceof MIRFolder) {
				startupExecutable = ((MIRFolder)startupExecutable).getFolderContent(path);
			} else {
				break;
			}
		}
		// Only a design content resolves. With an embedding name, the result is that content's
		// client-of embedding of that name; without one, it is the content itself; anything else
		// becomes null.
		if (startupExecutable != null && startupExecutable instanceof MIRDiDesignContent) {
			startupExecutable = executableName == null ? startupExecutable : ((MIRDiDesignContent) startupExecutable).getClientOfDiEmbedding(executableName);
		} else {
			startupExecutable = null;
		}
		return startupExecutable;
	}

}

/* Stand-in for the repository server: mirrors a folder of this machine and keeps saved models in memory. */
package MITI.sdk.mix;

import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Repository on a folder: each sub-folder is a folder, each file a design content.
 */
public class MIRMixManager {
	private final File repositoryFolder;
	private MIRDirectoryStructureModel directoryStructure;
	private final List<MIRDiDesignContent> savedModels = new ArrayList<>();

	public MIRMixManager(File repositoryFolder) {
		this.repositoryFolder = repositoryFolder;
	}

	/**
	 * Mirrors the repository folder on the first call and returns that same structure on every later call.
	 */
	public MIRDirectoryStructureModel loadDirectoryStructure() {
		if (directoryStructure == null) {
			directoryStructure = new MIRDirectoryStructureModel();
			directoryStructure.setName(repositoryFolder.getName());
			mirror(repositoryFolder, directoryStructure);
		}
		return directoryStructure;
	}

	/**
	 * Keeps the saved content, in order.
	 */
	public void saveModel(MIRDiDesignContent content) {
		savedModels.add(content);
	}

	/**
	 * Returns the saved contents, in the order they were saved.
	 */
	public List<MIRDiDesignContent> getSavedModels() {
		return savedModels;
	}

	/**
	 * A file becomes a design content named by the file without its extension, holding an empty
	 * model of that name.
	 */
	private static void mirror(File directory, MIRFolder folder) {
		final File[] files = directory.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				final MIRFolder subFolder = new MIRFolder();
				subFolder.setName(file.getName());
				folder.addFolderContent(subFolder);
				mirror(file, subFolder);
			} else {
				final String name = file.getName();
				final MIRDiDesignContent content = new MIRDiDesignContent();
				content.setName(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
				final MIRDiModel model = new MIRDiModel();
				model.setName(content.getName());
				content.addModel(model);
				folder.addFolderContent(content);
			}
		}
	}
}

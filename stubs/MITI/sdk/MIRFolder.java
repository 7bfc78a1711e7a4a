/* Stand-in for the model SDK: a repository folder. */
package MITI.sdk;

/**
 * Folder of the repository; holds folders and design contents.
 */
public class MIRFolder extends MIRElement {
	public MIRFolder() {
		super(157);
	}

	public MIRElement getFolderContent(String name) {
		return getOwnedElement(name, MIRElement.class);
	}

	public void addFolderContent(MIRElement content) {
		own(content);
	}

	/**
	 * Adds the content, renamed first if its name is taken in this folder.
	 */
	public void addFolderContentUniqueName(MIRElement content) {
		content.setName(uniqueName(content.getName(), MIRElement.class));
		own(content);
	}
}

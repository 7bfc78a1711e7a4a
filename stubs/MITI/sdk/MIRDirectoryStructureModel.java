/* Stand-in for the model SDK: the directory structure of the repository, its root folder. */
package MITI.sdk;

/**
 * Root folder of the repository.
 */
public class MIRDirectoryStructureModel extends MIRFolder {
}

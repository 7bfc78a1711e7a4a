/* Stand-in for the model SDK: a design content of the repository. */
package MITI.sdk;

/**
 * Design content: holds one model and the embeddings it is the client of.
 */
public class MIRDiDesignContent extends MIRElement {
	private MIRDiModel model;
	private boolean executable;

	public MIRDiDesignContent() {
		super(278);
	}

	public void addModel(MIRDiModel model) {
		this.model = own(model);
	}

	public MIRDiModel getModel() {
		return model;
	}

	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	/**
	 * Becomes the embedding's client, renaming it first if its name is taken here.
	 */
	public void addClientOfDiEmbeddingUniqueName(MIRDiEmbedding embedding) {
		embedding.setName(uniqueName(embedding.getName(), MIRDiEmbedding.class));
		embedding.addClientDiDesignContent(this);
	}

	public MIRDiEmbedding getClientOfDiEmbedding(String name) {
		return getOwnedElement(name, MIRDiEmbedding.class);
	}
}

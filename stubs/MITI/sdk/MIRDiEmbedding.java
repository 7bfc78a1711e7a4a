/* Stand-in for the model SDK: an embedding, an instance of a supplier design content in a client one. */
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Embedding of a supplier design content in a client design content.
 */
public class MIRDiEmbedding extends MIRElement {
	private MIRDiDesignContent supplier;
	private final List<MIRDiDesignContent> parameterDiDesignContents = new ArrayList<>();

	public MIRDiEmbedding() {
		super(312);
	}

	/**
	 * Sets the client, which then holds this embedding.
	 */
	public void addClientDiDesignContent(MIRDiDesignContent client) {
		client.own(this);
	}

	public MIRDiDesignContent getClientDiDesignContent() {
		return (MIRDiDesignContent) getParent();
	}

	public void addSupplierDiDesignContent(MIRDiDesignContent supplier) {
		this.supplier = supplier;
	}

	public MIRDiDesignContent getSupplierDiDesignContent() {
		return supplier;
	}

	public void addParameterDiDesignContent(MIRDiDesignContent parameterDesignContent) {
		parameterDiDesignContents.add(parameterDesignContent);
	}
}

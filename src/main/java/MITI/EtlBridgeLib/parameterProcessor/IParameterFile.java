package MITI.EtlBridgeLib.parameterProcessor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface will read and write a parameter model. The read from or write to a
 * provide stream.
 * 
 */

public interface IParameterFile {
	
	/**
	 * Read parameter definitions from an input stream to parameter model.
	 * 
	 * @param inputStream
	 * @param parameterModel
	 */
	void read(InputStream inputStream, IParameterModel parameterModel);

	/**
	 * Write parameter model to the output stream.
	 * 
	 * @param parameterModel
	 * @param outputStream
	 */
	void write(IParameterModel parameterModel, OutputStream outputStream);
	
}

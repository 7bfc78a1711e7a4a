package MITI.EtlBridgeLib.parameterProcessor;

import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

/**
 * Class provides format-independent way for writing parameter models contained in specified MIRDiModel object
 */
public class ParameterFileWriter {

	/**
	 * Returns name of the file (without extension) for specified diModel
	 * By default it returns model's name
	 */
	protected String getModelFilePath(MIRDiModel diModel) {
		// The result is joined to targetFolder and given a ".yaml" suffix. Separators in it place
		// the file in subfolders, which mkdirs creates.
		return diModel.getName();
	}
	/**
	 * Returns a name for domain that represents specified parameter definitions
	 */
	protected String getDomainName(MIRParameterDefinition parameter) {
		// Builds the dotted path from the innermost context outward. For example, context stage
		// inside DWH gives "DWH.stage", and no context gives "".
		MIRParameterContext currentContext = parameter.getParameterContext();
		String result = "";
		while (currentContext!=null) {
			if (result.isEmpty())
				result = currentContext.getName();
			else
				result = currentContext.getName()+"."+result;
			
			currentContext = currentContext.getParentParameterContext();
		}
		return result;
	}
	/**
	 * Returns a name for parameter that corresponds to specified parameter definition.
	 * This method is invoked while creating particular parameter within domain
	 * By default it returns definition's name
	 */
	protected String getParameterName(MIRParameterDefinition parameter) {
		return parameter.getName();
	}
	/**
	 * Defines is the specified parameter definition has to be written  
	 */
	protected boolean isPrintableParameter(MIRParameterDefinition parameter) {
		return true;
	}
	/**
	 * Creates a parameter that corresponds to provided parameter definition
	 * The parameter is an instance of {@link IParameter} wrapper interface
	 * @param parameter - parameter definition to use as a source
	 */
	protected IParameter createParameter(MIRParameterDefinition parameter,IParameterModel parameterModel) {
		return parameterModel.createParameter(getParameterName(parameter),parameter.getValue(), parameter.getDescription());
	}
	/**
	 * Loads parameter definition into provided parameter model
	 * This method creates (if necessary) a domain that represents provided parameter definition
	 * and correspondent parameter extracted from provided parameter definition
	 * Both created domain and parameter are assigned with parameterModel
	 * @param parameter - definition to load
	 * @param parameterModel - target model object
	 */
	protected void loadParameterDefinition(MIRParameterDefinition parameter, IParameterModel parameterModel) {
		// Nested contexts become one flat domain named by the dotted path. The YAML writer quotes
		// names with dots, so the reader later splits them back into nested contexts.
		String domainName = getDomainName(parameter);
		IDomain domain = parameterModel.getDomain(domainName);
		if (domain==null) {
			domain = parameterModel.createDomain(domainName,getDomainDescription(parameter));
			parameterModel.addDomain(domain);
		}
		// If an override returns null, nothing is added for this definition, though the domain is
		// still created.
		IParameter domainParameter = createParameter(parameter, parameterModel);
		if (domainParameter!=null) {
			// setDomain places the parameter in the domain. Because a domain is already set, the
			// model's addParameter keeps it there rather than using the unnamed domain.
			domainParameter.setDomain(domain);
			parameterModel.addParameter(domainParameter);
		}
	}
	/**
	 * Defines a description for domain that corresponds specified parameter definition.
	 * Default behaviour sets empty string for description
	 * @param parameter - definition to process
	 */
	protected String getDomainDescription(MIRParameterDefinition parameter) {
		return "";
	}
	/**
	 * Defines if parameter definition is taken from internal parameter definitions
	 */
	protected boolean isInternalParameter(MIRParameterDefinition parameter) {
		return false;
	}
	/**
	 * Writes model parameters into a file by model's name (this method uses {@link #getModelFilePath(MIRDiModel)} for getting the name of file, YAML file format
	 * is used for written file) in provided targetFolder.
	 * All folders within provided path will be created if needed
	 */
	public void printModelParameters(MIRDiModel diModel,File targetFolder) {
		IParameterModel parameterModel = new ParameterModel();

		// 304 is the element type of parameter definitions
		ObjectCollector collector = new ObjectCollector(new short[]{304});
		Set<MIRParameterDefinition> params = (Set<MIRParameterDefinition>) (Set) collector.collect(diModel);
		for (MIRParameterDefinition param : params) {
			if (!isPrintableParameter(param))
				continue;
			loadParameterDefinition(param, parameterModel);
		}
		// With no target folder, the parameters are collected but nothing is written.
		if (targetFolder!=null) {
			Path path = Paths.get(targetFolder.toString(), getModelFilePath(diModel)+".yaml");
			try {
				File file = path.toFile();
				file.getParentFile().mkdirs();
				// An existing file is kept by createNewFile and then truncated by
				// FileOutputStream. An IOException is printed, not thrown.
				file.createNewFile();
				try(FileOutputStream fos = new FileOutputStream(file);){
					new YamlParameterFile().write(parameterModel, fos);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

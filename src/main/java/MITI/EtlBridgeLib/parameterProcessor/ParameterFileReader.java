package MITI.EtlBridgeLib.parameterProcessor;

import MITI.messages.MIREtlBridgeLib.ETLLIB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterDefinition;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Class provides format-independent way for reading a collection of parameter files
 * represented in different formats inside provided <code>rootFolder</code>. Depending on type
 * of parameter file corresponding parsers are used for reading. Use {@link #putExtenstionHandler(String, Class)}
 * method to provide your own parsers e.g. <code>putExtenstionHandler("json", JsonParameterFile.class);</code>
 * (files are only read if they are accepted by {@link #getFileFilter()})
 * <p>
 * Key features:
 * <ul>
 * <li>Recursively traverse and read parameter files accepted by {@link #getFileFilter()} inside provided <code>rootFolder</code></li>
 * <li>Every parameter is basically a regular models's parameter and will be processed appropriately</li>
 * <li>Parameters within a file that contain a hierarchical data (e.g. 'DWH.stage.Parameter1=12', 'DWH.stage.Parameter2=text')
 * will be created as nested parameter contexts - one for 'DWH', one for 'stage' inside it, and actual parameter definitions
 * 'Parameter1' with value '12' and 'Parameter2' with value 'text'</li>
 * </ul>
 */
public class ParameterFileReader {

	public ParameterFileReader() {
	}

	/**
	 * Splits a full name into context path parts, e.g. domain "DWH.stage" and parameter "P1"
	 * become contexts DWH and stage, then definition P1.
	 */
	public static final String NAME_PART_DELIMETER = ".";
	private Set<MIRDiModel> diModels;
	private File rootFolder;

	/**
	 * This map is static, so a handler registered through putExtenstionHandler applies to every
	 * reader instance.
	 */
	private static Map<String, Class<? extends IParameterFile>> fileExtensionHandlers = new HashMap<>();

	static {
		// Several extensions share the INI parser. A handler is only reached for files that
		// getFileFilter also accepts.
		fileExtensionHandlers.put("yaml", YamlParameterFile.class);
		fileExtensionHandlers.put("prm", INIParameterFile.class);
		fileExtensionHandlers.put("txt", INIParameterFile.class);
		fileExtensionHandlers.put("ini", INIParameterFile.class);
		fileExtensionHandlers.put("csv", INIParameterFile.class);
	}
	/**
	 * Associates provided file extension with corresponding parameter file parser
	 * @param extension - file extension
	 * @param handlerClass - parser
	 */
	public static void putExtenstionHandler(String extension, Class<? extends IParameterFile> handlerClass) {
		// Replaces the handler for exactly this key. Keys differing only in case are kept side by
		// side, and lookup takes whichever the stream meets first.
		fileExtensionHandlers.put(extension, handlerClass);
	}
	private static IParameterFile getExtensionHandler(String extension) {
		// Keys are compared in lower case, so "YAML" and "yaml" select the same parser.
		Class<? extends IParameterFile> handlerClass = fileExtensionHandlers.entrySet().stream()
				.filter(x->x.getKey().toLowerCase().equals(extension.toLowerCase())).map(x->x.getValue()).findFirst().orElse(null);
		IParameterFile handler = null;
		if (handlerClass!=null)
			try {
				// A new parser instance is created for each file through the public no-argument
				// constructor, so parsers need not be reusable. If construction fails, the error
				// is logged and null is returned, and the file then yields an empty model.
				handler = handlerClass.getConstructor().newInstance();
			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				BLIB.DBG_DEBUG.log("Failed to create instance for type " + extension,e);
			}
		return handler;
	}
	/**
	 * Represents an individual parameter file descriptor
	 */
	public static class ParameterFileDescriptor{
		/**
		 * Example with "/" as separator: relativePath "/dwh/stage/Sales.yaml" gives
		 * relativeFolders [dwh, stage], fileName "Sales" and fileExtension "yaml". A file directly
		 * in the root ("/Sales.yaml", separator at index 0) keeps an empty folder list.
		 */
		public ParameterFileDescriptor(String absolutePath, String relativePath) {
			this.absolutePath=absolutePath;
			this.relativePath= relativePath;
			int index = relativePath.lastIndexOf(File.separator);
			if (index>0) {
				String filePath = relativePath.substring(0, index);
				String[] foldersNames = filePath.split(Pattern.quote(File.separator));
				this.relativeFolders = Arrays.asList(foldersNames).stream().filter(x->!x.isEmpty()).collect(Collectors.toList());
			}
			this.fileExtension = ParameterFileReader.getExtension(absolutePath);
			this.fileName = ParameterFileReader.getFileName(relativePath);
		}
		/**
		 * relative folders names
		 */
		public List<String> relativeFolders = new ArrayList<>();
		/**
		 * file name without extension 
		 */
		public String fileName="";
		/**
		 * file extension
		 */
		public String fileExtension="";
		/**
		 * absolute path to the file
		 */
		public String absolutePath="";
		/**
		 * relative path to the file
		 */
		public String relativePath = "";
	}
	/**
	 * Loads all parameters from provided hierarchy of files and invokes {@link #onParameterModelRead(ParameterFileDescriptor, IParameterModel, Set)}
	 * for every read file
	 * @param diModels - these models is used to pass to {@link #onParameterModelRead(ParameterFileDescriptor, IParameterModel, Set)} method  
	 * @param rootFolder - the root folder that contain models parameter files 
	 */
	public void readModelParameters(Set<MIRDiModel> diModels, File rootFolder) {
		// Returns without reading anything. Fields set by an earlier call are left as they were.
		if (diModels == null || rootFolder == null || !rootFolder.exists())
			return;
		// Both fields must be set before traversal: traverseFiles uses rootFolder to cut relative
		// paths and passes diModels to the callback.
		this.diModels=diModels;
		this.rootFolder=rootFolder;
		// Files of the root are read before any subfolder. Since an existing definition's value is
		// overwritten, files read later win for the same parameter name.
		traverseFiles(rootFolder);
		traverseTree(rootFolder);
	}

	/**
	 * Pre-order depth-first walk: each folder's files are read before its subfolders. The order
	 * among siblings is whatever listFiles returns, which File does not specify.
	 */
	private void traverseTree(File rootFolder) {
		File[] directories = rootFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});

		for (File directory : directories) { 
			traverseFiles(directory);
			traverseTree(directory);
		}
	}

	private void traverseFiles(File directory) {
		File[] files = directory.listFiles(getFileFilter());
		if (files.length > 0) {
			for (File file : files) {
				IParameterModel parameterModel = readParameterModel(file);
				// Cuts the root path by its length, so the result keeps the leading separator. For
				// example, root "/data" and file "/data/dwh/a.prm" give "/dwh/a.prm".
				String relativePath = file.getAbsolutePath().substring(rootFolder.getAbsolutePath().length());
				onParameterModelRead(new ParameterFileDescriptor(file.getAbsolutePath(), relativePath), parameterModel, this.diModels);
			}
		}
	}

	/**
	 * Overridable. The default accepts regular files ending in .txt, .prm, .csv or .yaml, compared
	 * case-sensitively.
	 */
	protected FileFilter getFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				String fileName = file.getName();
				if (!file.isFile())
					return false;
				if (fileName.endsWith(".txt") || 
						fileName.endsWith(".prm") || 
						fileName.endsWith(".csv") || 
						fileName.endsWith(".yaml"))
					return true;
				return false;
			}
		};
	}
	/**
	 * The extension is only taken when the last dot follows the last separator: "x.tar.gz" gives
	 * "gz", a name without a dot gives "", and null gives "".
	 */
	public static String getExtension(String path) {
		String ext = "";
		if (path!=null) {
			int index = path.lastIndexOf(".");
			if (index>path.lastIndexOf(File.separator)) {
				ext = path.substring(index+1);
			}
		}
		return ext;
	}
	/**
	 * Drops the last extension, then the folders: "/dwh/Sales.yaml" gives "Sales". A dot at index
	 * 0 is kept, so ".env" stays whole.
	 */
	public static String getFileName(String path) {
		String result = path;
		if (path!=null) {
			int index = result.lastIndexOf(".");
			if (index>0)
				result = result.substring(0,index);
			index = path.lastIndexOf(File.separator);
			if (index>=0)
				result = result.substring(index+1);
		}
		return result;
	}
	/**
	 * Never returns null. An unknown extension gives an empty model, and a read failure gives an
	 * empty or partly filled one. The failure is logged as a warning and not rethrown.
	 */
	private IParameterModel readParameterModel(File file) {
		BLIB.DBG_DEBUG.log("Reading file " + file.getAbsolutePath());
		IParameterFile extensionHandler = getExtensionHandler( getExtension(file.getName()));

		IParameterModel parameterModel = new ParameterModel();
		if (extensionHandler!=null)
		{
			try (FileInputStream fis = new FileInputStream(file)) {
				extensionHandler.read(fis, parameterModel);
			} catch (Exception e) {
				ETLLIB.WRN_FAILED_READ_PARAMETER_FILE.log(file.getAbsolutePath(),e);
			}	
		}
		return parameterModel;
	}
	/**
	 * Is invoked after a parameter file is read (if reading fails the model may be empty or partially filled)
	 * @param fileDescriptor - parameter file descriptor
	 * @param model - loaded parameter model
	 * @param diModels - all models that are currently loading. This set is specifically needed to define target model
	 * for parameters within file
	 * @see #getTargetModels(ParameterFileDescriptor, IParameter, Collection) for target models (i.e. models who will receive parameters)
	 */
	protected void onParameterModelRead(ParameterFileDescriptor fileDescriptor, IParameterModel model, Set<MIRDiModel> diModels){
		// Domains are handled before the model's own parameters. Because later values overwrite
		// earlier ones, this order decides which value a definition ends up with.
		for (IDomain domain : model.getDomains()) {
			onDomainRead(fileDescriptor,domain,diModels);
		}
		for (IParameter parameter : model.getParameters()) {
			processParameter(fileDescriptor, parameter, getTargetModels(fileDescriptor,parameter,diModels));
		}
	}
	/**
	 * Is invoked for every domain within domain(s) or parameter model. It simply invokes {@link #processParameter(ParameterFileDescriptor, IParameter, Collection)}
	 * method for every parameter of the domain and then processes its subdomains
	 */
	protected void onDomainRead(ParameterFileDescriptor fileDescriptor, IDomain domain, Set<MIRDiModel> diModels) {
		for (IParameter parameter : domain.getParameters()) {
			processParameter(fileDescriptor, parameter, getTargetModels(fileDescriptor,parameter,diModels));
		}
		for (IDomain subDomain : domain.getDomains()) {
			onDomainRead(fileDescriptor,subDomain,diModels);
		}
	}
	/**
	 * Defines target model for provided parameter
	 * By default it returns the model whose name equals the parameter file name
	 * @param descriptor - descriptor of parameter file
	 * @param parameter - parameter that has to be processed
	 * @param allModels - all loaded models
	 * @return collection of target models
	 */
	protected Collection<MIRDiModel> getTargetModels(ParameterFileDescriptor descriptor, IParameter parameter, Collection<MIRDiModel> allModels){
		// The default matches a model whose name equals the file name without its extension,
		// exactly and case-sensitively. Folders are ignored. An empty result means the parameter
		// is dropped. A collection is returned so overrides can target several models.
		Set<MIRDiModel> result = new HashSet<>();
		MIRDiModel model = allModels.stream().filter(y->y.getName().equals(descriptor.fileName)).findFirst().orElse(null);
		if (model!=null) {
			result.add(model);
		}
		return result;
	}
	/**
	 * Processes provided parameter by associating it with a parameter definition within specified model
	 * If not existing, this method will create all necessary parameter contexts and finally will create parameter definition with a name
	 * (the last part of provided parameter's full name) and a value of original parameter.
	 * @param descriptor - parameter source descriptor
	 * @param parameter - parameter to process
	 * @param targetModels - collection of target models (i.e. models where created parameters should be assigned)
	 */
	protected void processParameter(ParameterFileDescriptor descriptor, IParameter parameter, Collection<MIRDiModel> targetModels){
		for (MIRDiModel model : targetModels) {
			String[] nameParts = getNameParts(parameter);
			MIRElement currentParent = model;
			// Every part but the last becomes a context nested under the previous one, and the
			// last becomes the definition. A new context object is built at each step, but
			// addElement hands back an existing one of the same name, so files share contexts.
			for (int k=0; k<nameParts.length && currentParent!=null; k++) {
				MIRElement child = null;
				if (k<nameParts.length-1) {
					//parameter context
					String domainName = nameParts[k];
					MIRNamedParameterContext context = new MIRNamedParameterContext();
					context.setName(domainName);
					child = context;
				}
				else {
					//parameter definition
					child = createParameterDefinition(descriptor, parameter);
				}
				if (child!=null) {
					//parent is either model or context
					//child is either context or definition
					MIRElement theChild = addElement(child, currentParent);
					if (theChild!=null)
						currentParent = theChild;
				}
			}
		}
	}
	/**
	 * Adds child element to provided parent if the child does not exist in parent by the name. <p>
	 * If child or parent is null this method returns null, otherwise it tries to find corresponding child in parent and returns it, 
	 * in case if such child does not exist it adds provided child to parent and returns it<p>
	 * If provided child is parameter definition, and the corresponding one already exists in parent, the value of the existing parameter definition is replaced by provided one
	 * @param child - element to add to parent
	 * @param parent - parent to add child to
	 * @return the element found in or added to parent
	 */
	protected MIRElement addElement(MIRElement child, MIRElement parent) {
		// Returns null when either argument is null.
		if (child == null || parent ==null)
			return null;
		MIRDiModel model = null;
		MIRNamedParameterContext parentContext = null;
		MIRNamedParameterContext childContext = null;
		MIRParameterDefinition childDefinition = null;
		// The element type code selects the cast. A model parent and a context parent both accept
		// child contexts and definitions.
		if (parent.getElementType() == 258) {
			model = (MIRDiModel) parent;
		}
		else if (parent.getElementType() == 302) {
			parentContext = (MIRNamedParameterContext) parent;
		}
		if (child.getElementType() == 302) {
			childContext = (MIRNamedParameterContext) child;
		}
		else if (child.getElementType() == 304) {
			childDefinition = (MIRParameterDefinition) child;
		}
		
		Object result = null;
		if (model!=null && childContext!=null) {
			// Looking up by name before adding keeps one element per name under each parent. When
			// a match exists, it is returned and the newly built element is discarded.
			result = model.getParameterContext(childContext.getName());
			if (result == null) { 
				model.addParameterContext(childContext);
				result = childContext;
			}
		}
		if (model!=null && childDefinition!=null) {
			result = model.getParameterDefinition(childDefinition.getName());
			if (result == null) {
				model.addParameterDefinition(childDefinition);
				result = childDefinition;
			}
		}
		if (parentContext!=null && childContext!=null) {
			result = parentContext.getChildParameterContext(childContext.getName());
			if (result == null) {
				parentContext.addChildParameterContext(childContext);
				result = childContext;
			}
		}
		if (parentContext!=null && childDefinition!=null) {
			result = parentContext.getParameterDefinition(childDefinition.getName());
			if (result == null) {
				parentContext.addParameterDefinition(childDefinition);
				result = childDefinition;
			}
		}	
		// For an existing definition, only the value is copied over. The description and name of
		// the newly built definition are discarded.
		if (((MIRElement)result).getElementType() == 304 && result!=childDefinition) {//existing parameter definition is updated with provided value
			((MIRParameterDefinition)result).setValue(childDefinition.getValue());
		}
		return  (MIRElement) result;
	}
	/**
	 * Returns name parts of the domain name and parameter name separated by dots 
	 */
	private String[] getNameParts(IParameter parameter) {
		// The domain name and parameter name are joined with "." before splitting, so a dot inside
		// either adds a level: domain "DWH" with parameter "stage.P1" gives DWH, stage, P1. An
		// empty domain name adds no prefix.
		IDomain domain = parameter.getDomain();
		String domainName = "";
		if (domain!=null && !domain.getName().isEmpty())
			domainName = domain.getName()+NAME_PART_DELIMETER;
		String fullName = domainName+parameter.getName();
		String[] nameParts = fullName.split(Pattern.quote(NAME_PART_DELIMETER));
		return nameParts;
	}
	/**
	 * Creates parameter definition by current one
	 * Name of the definition is set with following method {@link #getParameterName(ParameterFileDescriptor, IParameter)}
	 *  
	 * @param descriptor - parameter file descriptor
	 * @param parameter - parameter to process
	 */
	protected MIRParameterDefinition createParameterDefinition(ParameterFileDescriptor descriptor, IParameter parameter) {
		MIRParameterDefinition parameterDefinition = new MIRParameterDefinition();
		parameterDefinition.setName(getParameterName(descriptor, parameter));
		parameterDefinition.setDescription(parameter.getDescription());
		// A null value is stored as an empty string.
		parameterDefinition.setValue(parameter.getValue()==null?"":parameter.getValue().toString());
		return parameterDefinition;
	}
	/**
	 * Defines a name for a parameter definition that has to be created for provided parameter
	 * By default it returns the last part of provided parameter name
	 * @param descriptor - parameter file descriptor
	 * @param parameter - parameter to process
	 */
	protected String getParameterName(ParameterFileDescriptor descriptor, IParameter parameter) {
		// The default is the last name part. An override changes the name that addElement uses to
		// find an existing definition.
		String[] nameParts = getNameParts(parameter);
		return nameParts[nameParts.length-1];
	}
}

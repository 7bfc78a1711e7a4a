/* Stand-in for the YAML file utility: hands on to SnakeYAML. */
package MITI.util.file;

import org.yaml.snakeyaml.Yaml;

import java.io.InputStream;
import java.util.Map;

/**
 * YAML file utility.
 */
public class YamlFile {
	/**
	 * Loads a YAML document whose root is a mapping.
	 */
	public static Map<?, ?> load(InputStream input) {
		return new Yaml().load(input);
	}
}

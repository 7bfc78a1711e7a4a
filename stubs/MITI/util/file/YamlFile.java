/* Stand-in for the YAML file utility: hands on to SnakeYAML. */
package MITI.util.file;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;
import org.yaml.snakeyaml.resolver.Resolver;

import java.io.InputStream;
import java.util.Map;

/**
 * YAML file utility.
 */
public class YamlFile {
	/**
	 * Loads a YAML document whose root is a mapping. Scalars stay the text written (a date or
	 * "1.50" is not converted); only an empty value, "~" or "null" loads as null.
	 */
	public static Map<?, ?> load(InputStream input) {
		final Resolver textResolver = new Resolver() {
			@Override
			protected void addImplicitResolvers() {
				addImplicitResolver(Tag.NULL, NULL, "~nN\0");
				addImplicitResolver(Tag.NULL, EMPTY, null);
			}
		};
		return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(new DumperOptions()), new DumperOptions(), textResolver).load(input);
	}
}

/*
 * Holds the key-to-text table of one game locale, filled by LocaleManager while it reads a .lang
 * file.
 */
package bone008.syniobots.shared.locale;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class LocaleData {

	private final GameLocale locale;
	private final Map<String, String> mappings;

	public LocaleData(GameLocale locale) {
		this.mappings = new HashMap<>();
		this.locale = locale;
	}

	/**
	 * Package-private so only the loader fills it; a repeated key overwrites the earlier text.
	 */
	void addMapping(String key, String value) {
		mappings.put(key, value);
	}

	public String getTranslation(String key) {
		return mappings.get(key);
	}

	public boolean hasTranslation(String key) {
		return mappings.containsKey(key);
	}

	public GameLocale getLocale() {
		return locale;
	}

	/**
	 * Returns a new Properties filled from the current mappings, so later changes to it do not
	 * touch this table.
	 */
	public Properties toProperties() {
		Properties props = new Properties();
		props.putAll(mappings);
		return props;
	}
}

/*
 * Loads the list of available locales and the translation table of the chosen one, and keeps both
 * in static state. loadLocaleList must run first: getDefaultLocale and getLocaleById search its
 * list. makeActiveLocale loads a locale's .lang file on first use, caches it and makes it active.
 * translate and canTranslate then read from the active table.
 */
package bone008.syniobots.shared.locale;

import bone008.syniobots.shared.util.GenericUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleManager {

	/**
	 * Matches locale list lines of the form "xx_YY = Label": two lowercase letters, underscore,
	 * two uppercase letters, then a label.
	 */
	private static final Pattern LOCALE_REGEX = Pattern.compile("^\\s*([a-z][a-z]_[A-Z][A-Z])\\s*=\\s*(.+)\\s*$");
	/**
	 * Matches "key = value" lines; keys may contain letters, digits, dots, underscores and
	 * hyphens. Lines that do not match are skipped.
	 */
	private static final Pattern KEY_VALUE_REGEX = Pattern.compile("^\\s*([a-zA-Z0-9._-]+)\\s*=\\s*(.+)\\s*$");

	private static List<GameLocale> allLocales = new ArrayList<GameLocale>();
	/**
	 * Cache of already loaded tables keyed by locale id, so switching back to a locale does not
	 * reread its file.
	 */
	private static Map<String, LocaleData> loadedLocales = new HashMap<String, LocaleData>();
	private static LocaleData active = null;

	public static void loadLocaleList() {
		InputStream stream = GenericUtil.getResourceStream("localization", "locales.txt");
		if (stream == null) {
			System.err.println("Error while opening locales stream!");
			return;
		}

		// Cleared only after the stream opened, so a missing list file leaves the previous list in
		// place.
		allLocales.clear();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				Matcher matcher = LOCALE_REGEX.matcher(line);
				if (matcher.matches()) {
					String id = matcher.group(1);
					String label = matcher.group(2);
					allLocales.add(new GameLocale(id, label));
				}
			}

			System.out.println("Loaded " + allLocales.size() + " locales!");
		} catch (IOException e) {
			System.err.println("Error while loading locales list!");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					System.err.println("Error while closing locales stream!");
					e.printStackTrace();
				}
			}
		}
	}

	public static List<GameLocale> getAllLocales() {
		return allLocales;
	}

	/**
	 * If the file cannot be loaded, the previously active locale stays active.
	 */
	public static void makeActiveLocale(GameLocale locale) {
		LocaleData localeData = loadedLocales.get(locale.id);
		if (localeData == null)
			localeData = loadLocale(locale);
		if (localeData != null)
			active = localeData;
	}

	/**
	 * The first locale in the list file is the default; throws if no list has been loaded.
	 */
	public static GameLocale getDefaultLocale() {
		if (allLocales.isEmpty())
			throw new IllegalStateException();
		return allLocales.get(0);
	}

	/**
	 * Needs a prior successful makeActiveLocale, since active is null until then.
	 */
	public static GameLocale getActiveLocale() {
		return active.getLocale();
	}

	public static GameLocale getLocaleById(String id) {
		for (GameLocale locale : allLocales) {
			if (locale.id.equalsIgnoreCase(id))
				return locale;
		}
		return null;
	}

	private static LocaleData loadLocale(GameLocale locale) {
		System.out.println("Loading locale " + locale.id + " ...");

		InputStream stream = GenericUtil.getResourceStream("localization", locale.id + ".lang");
		if (stream == null) {
			System.err.println("Could not find locale file: " + locale.id);
			return null;
		}

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			LocaleData data = new LocaleData(locale);
			String line;
			while ((line = in.readLine()) != null) {
				Matcher matcher = KEY_VALUE_REGEX.matcher(line);
				if (matcher.matches()) {
					data.addMapping(matcher.group(1), matcher.group(2));
				}
			}

			// Cached only after the whole file was read, so a read error leaves no partial entry.
			loadedLocales.put(locale.id, data);
			return data;
		} catch (IOException e) {
			System.err.println("Error while loading locale " + locale.id);
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					System.err.println("Error while closing stream of locale " + locale.id);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears all state; later calls load the list and locale files again.
	 */
	public static void reset() {
		allLocales.clear();
		loadedLocales.clear();
		active = null;
	}

	/**
	 * Falls back to the key itself when no locale is active or the key is missing. Otherwise the
	 * text is a format pattern, e.g. "Hi %s" with "Bob" gives "Hi Bob". If formatting throws
	 * IllegalArgumentException, the unformatted text is returned.
	 */
	public static String translate(String key, Object... options) {
		if (active == null)
			return key;

		String msg = active.getTranslation(key);
		if (msg == null)
			return key;

		try {
			return String.format(msg, options);
		} catch (IllegalArgumentException e) {
			System.err.println("WARNING: unmatching message key: " + key);
			return msg;
		}
	}

	public static boolean canTranslate(String key) {
		if (active == null)
			return false;
		return active.hasTranslation(key);
	}

	/**
	 * With no active locale this returns an empty Properties rather than null.
	 */
	public static Properties getActiveTranslations() {
		if (active == null)
			return new Properties();
		return active.toProperties();
	}

}

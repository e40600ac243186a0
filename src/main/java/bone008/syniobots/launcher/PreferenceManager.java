/*
 * Loads the launcher's settings from the user preference node for this package, and persists or
 * clears them when the game starts. The constructor reads the game directory, locale, user name
 * and save flag, falling back to defaults, and as a side effect makes the stored locale the active
 * one. setState updates the values held here and then either writes or removes the stored keys.
 */
package bone008.syniobots.launcher;

import bone008.syniobots.shared.locale.GameLocale;
import bone008.syniobots.shared.locale.LocaleManager;

import java.io.File;
import java.util.prefs.Preferences;

public class PreferenceManager {

	private final Preferences prefs;

	private File gameDir;
	private String username;
	private boolean saveData;

	public PreferenceManager() {
		prefs = Preferences.userNodeForPackage(this.getClass());

		// The default is a Syniobots folder inside the directory named by the appdata environment
		// variable.
		gameDir = new File(prefs.get("gamedir", new File(System.getenv("appdata"), "Syniobots").getAbsolutePath()));
		
		String storedLocale = prefs.get("locale", LocaleManager.getDefaultLocale().id);
		// An id that no loaded locale matches falls back to the default, e.g. a locale that has
		// since been removed.
		GameLocale locale = LocaleManager.getLocaleById(storedLocale);
		if (locale == null)
			locale = LocaleManager.getDefaultLocale(); // fall back to the default for unknown ids
		LocaleManager.makeActiveLocale(locale);
		
		username = prefs.get("username", "");

		saveData = prefs.getBoolean("datastored", false);
	}

	/**
	 * The in-memory values change in both cases; only the stored keys depend on saveData.
	 */
	public void setState(File gameDir, String username, boolean saveData) {
		this.gameDir = gameDir;
		this.username = username;
		this.saveData = saveData;

		// write the new values to the properties if the user wants it
		if (saveData) {
			System.out.println("Saving settings ...");

			prefs.put("gamedir", gameDir.getAbsolutePath());
			prefs.put("locale", LocaleManager.getActiveLocale().id);
			prefs.put("username", username);
			prefs.putBoolean("datastored", true);
		} else {
			// forget what an earlier start stored
			prefs.remove("gamedir");
			prefs.remove("locale");
			prefs.remove("username");
			prefs.remove("datastored");
		}
	}

	public File getGameDir() {
		return gameDir;
	}

	public String getUsername() {
		return username;
	}

	public boolean hasSavedData() {
		return saveData;
	}

}

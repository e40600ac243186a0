package bone008.syniobots.shared.locale;

/**
 * Tiny wrapper class around `LocaleManager` which lets calls look shorter.
 */
public final class Msg {

	private Msg() {
		// NOOP
	}

	/**
	 * Same fallbacks as LocaleManager: a key that cannot be translated comes back unchanged.
	 */
	public static String translate(String key, Object... options) {
		return LocaleManager.translate(key, options);
	}

	public static boolean canTranslate(String key) {
		return LocaleManager.canTranslate(key);
	}

}

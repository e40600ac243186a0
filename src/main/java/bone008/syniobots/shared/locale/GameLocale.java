package bone008.syniobots.shared.locale;

/**
 * One selectable language: its id names the locale file, its label is what the user sees.
 */
public final class GameLocale {

	public final String id;
	public final String label;

	public GameLocale(String id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * The label, so lists and combo boxes show the locale by it.
	 */
	@Override
	public String toString() {
		return label;
	}
}

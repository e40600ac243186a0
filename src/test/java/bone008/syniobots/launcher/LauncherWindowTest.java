/*
 * Opens the launcher window through LauncherMain.main or new LauncherMain and checks its labels,
 * folder chooser, language switch, username check and stored preferences. Each test starts from a
 * cleared Preferences node for PreferenceManager's package that holds only the gamedir key,
 * pointing at a fresh temporary folder, and the main frame is disposed afterwards. Reads and
 * changes of components go through onEdt, because Swing components are meant to be used on the
 * event dispatch thread. The last test runs the launcher as a separate java process with its own
 * preferences root and working directory.
 */
package bone008.syniobots.launcher;

import static bone008.syniobots.launcher.SwingSupport.answer;
import static bone008.syniobots.launcher.SwingSupport.await;
import static bone008.syniobots.launcher.SwingSupport.awaitOptionPane;
import static bone008.syniobots.launcher.SwingSupport.awaitWindow;
import static bone008.syniobots.launcher.SwingSupport.components;
import static bone008.syniobots.launcher.SwingSupport.later;
import static bone008.syniobots.launcher.SwingSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bone008.syniobots.shared.locale.LocaleManager;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher's window, opened as LauncherMain.main opens it.
 */
public class LauncherWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Preferences prefs = Preferences.userNodeForPackage(PreferenceManager.class);
	private File gameDir;

	@Before
	public void setUp() throws Exception {
		// Clears first so that values stored by an earlier test cannot show up in the window.
		prefs.clear();
		gameDir = tmp.newFolder("game");
		prefs.put("gamedir", gameDir.getAbsolutePath());
	}

	@After
	public void tearDown() throws Exception {
		// Disposes only when main has set the frame, and does so on the event dispatch thread.
		if (LauncherMain.mainFrame != null)
			onEdt(() -> {
				LauncherMain.mainFrame.dispose();
				return null;
			});
		prefs.clear();
	}

	private static Component openWindow() throws Exception {
		LauncherMain.main(new String[0]);
		return LauncherMain.mainFrame;
	}

	private static List<String> texts(Component root) throws Exception {
		// Collects label and button texts in component order, leaving out any component inside a
		// JComboBox so the combo box's own parts don't appear in the list.
		return onEdt(() -> components(root, Component.class).stream()
				.filter(c -> (c instanceof JLabel || c instanceof AbstractButton)
						&& SwingUtilities.getAncestorOfClass(JComboBox.class, c) == null)
				.map(c -> c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText())
				.collect(Collectors.toList()));
	}

	private static <T extends Component> T the(Component root, Class<T> type) throws Exception {
		// Returns the first match; the tests expect the window to hold one text field, one check
		// box and one combo box.
		return onEdt(() -> components(root, type).get(0));
	}

	private static JButton button(Component root, String text) throws Exception {
		// Matches the exact text; get throws when no button has it, which fails the test.
		return onEdt(() -> components(root, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get());
	}

	@Test
	public void windowShowsLabelledControlsAndIcon() throws Exception {
		Component window = openWindow();

		assertTrue(onEdt(window::isShowing));
		assertFalse(onEdt(() -> LauncherMain.mainFrame.getIconImages().isEmpty()));
		// The folder button shows the folder path itself, between the folder label and the
		// language label.
		assertEquals(Arrays.asList("Game folder:", gameDir.getAbsolutePath(), "Language:", "Username:", "Start game",
				"Save data"), texts(window));
		JComboBox<?> languages = the(window, JComboBox.class);
		assertEquals("English", onEdt(() -> languages.getSelectedItem().toString()));
		// Two locales are listed; index 1 is the German one that
		// languageSwitchRelabelsAndKeepsTheInput selects.
		assertEquals(2, (int) onEdt(languages::getItemCount));
	}

	@Test
	public void folderChooserSetsTheGameFolder() throws Exception {
		Component window = openWindow();
		File other = tmp.newFolder("other");

		// The folder button's text is the path, and clicking it opens a window holding a
		// JFileChooser, which is awaited.
		later(button(window, gameDir.getAbsolutePath())::doClick);
		JFileChooser chooser = components(awaitWindow(w -> !components(w, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(other);
			// Approving acts as if the user had confirmed; the button then shows the new path,
			// which is awaited because the update can come later.
			chooser.approveSelection();
			return null;
		});

		await(() -> texts(window).contains(other.getAbsolutePath()));
	}

	@Test
	public void languageSwitchRelabelsAndKeepsTheInput() throws Exception {
		Component window = openWindow();
		onEdt(() -> {
			the(window, JTextField.class).setText("bob");
			the(window, JCheckBox.class).setSelected(true);
			JComboBox<?> languages = the(window, JComboBox.class);
			// After the switch, the test expects the active locale id to be de_DE.
			languages.setSelectedIndex(1);
			return null;
		});

		// Waits for the German labels; the text and tick set before the switch must still be
		// there.
		await(() -> texts(window).contains("Spielordner:"));
		assertTrue(texts(window).containsAll(Arrays.asList("Sprache:", "Benutzername:", "Spiel starten", "Daten speichern")));
		assertEquals("bob", onEdt(() -> the(window, JTextField.class).getText()));
		assertTrue(onEdt(() -> the(window, JCheckBox.class).isSelected()));
		assertEquals("de_DE", LocaleManager.getActiveLocale().id);
	}

	@Test
	public void emptyUsernameShowsAnErrorAndUnlocksTheWindow() throws Exception {
		Component window = openWindow();
		JButton start = button(window, "Start game");

		// Clicked with no username entered: the start button stays disabled while the error is
		// shown and is enabled again after OK.
		later(start::doClick);
		JOptionPane error = awaitOptionPane();
		assertEquals("Please enter a username!", error.getMessage());
		assertFalse(onEdt(start::isEnabled));
		answer(error, JOptionPane.OK_OPTION);

		await(() -> onEdt(start::isEnabled));
	}

	@Test
	public void dataIsStoredOnlyWhenAsked() throws Exception {
		// Activates de_DE and stores state with the flag true before building the window, which
		// must then show German labels, the stored username and a ticked box.
		LocaleManager.loadLocaleList();
		PreferenceManager preferences = new PreferenceManager();
		LocaleManager.makeActiveLocale(LocaleManager.getLocaleById("de_DE"));
		preferences.setState(gameDir, "carol", true);

		Component window = new LauncherMain();

		assertEquals("carol", the(window, JTextField.class).getText());
		assertTrue(the(window, JCheckBox.class).isSelected());
		assertTrue(texts(window).containsAll(Arrays.asList("Spielordner:", gameDir.getAbsolutePath())));

		// unticked: what was stored before is forgotten, and nothing new is stored
		File unsaved = tmp.newFolder("unsaved");
		// Stored with the flag false: the next window shows an empty username, an unticked box and
		// neither path, with its first label in English although de_DE was made active above.
		new PreferenceManager().setState(unsaved, "dave", false);
		window = new LauncherMain();

		assertEquals("", the(window, JTextField.class).getText());
		assertFalse(the(window, JCheckBox.class).isSelected());
		assertEquals("Game folder:", texts(window).get(0));
		assertFalse(texts(window).contains(unsaved.getAbsolutePath()));
	}

	@Test
	public void enableLogsWritesTheOutputToTheLogFile() throws Exception {
		File workDir = tmp.newFolder("work");
		// Uses the java binary of the JVM running the test.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child process gets its own preferences directory through java.util.prefs.userRoot
		// and its classes from target/classes. Its console goes to console.txt, so a full output
		// pipe cannot stall it.
		Process launcher = new ProcessBuilder(java, "-Djava.util.prefs.userRoot=" + tmp.newFolder("prefs"), "-cp",
				new File("target/classes").getAbsolutePath(), LauncherMain.class.getName(), "enable-logs")
				.directory(workDir).redirectErrorStream(true).redirectOutput(new File(workDir, "console.txt")).start();
		try {
			File log = new File(workDir, "launcher-logs.txt");
			// Waits until the log shows the locale being loaded; by then its first two lines are
			// written.
			await(() -> log.isFile() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Loading locale en_US"));
			List<String> lines = Files.readAllLines(log.toPath());
			assertTrue(lines.get(0), lines.get(0).startsWith("Starting launcher at "));
			// Two locales, matching the two entries in the language combo box.
			assertEquals("Loaded 2 locales!", lines.get(1));
		} finally {
			// Runs in finally, so the child launcher never outlives the test, even when an
			// assertion fails.
			launcher.destroy();
			launcher.waitFor(10, TimeUnit.SECONDS);
		}
	}
}

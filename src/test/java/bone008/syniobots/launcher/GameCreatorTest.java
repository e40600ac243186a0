/*
 * Runs GameCreator.launchGame and GameUpdater against a local UpdateServer or a JDK HttpServer,
 * reached by pointing the http.proxyHost and http.proxyPort system properties at them, with the
 * game folder inside a temporary folder. Each launch reports through a Launch, whose latch is
 * released by either the success or the failure callback. CapturedOutput is searched for the lines
 * that the started game prints. Option panes are awaited and answered through SwingSupport.
 * tearDown stops whichever server was started and clears the proxy properties, so no test reaches
 * the previous test's server.
 */
package bone008.syniobots.launcher;

import static bone008.syniobots.launcher.SwingSupport.answer;
import static bone008.syniobots.launcher.SwingSupport.awaitOptionPane;
import static bone008.syniobots.launcher.SwingSupport.awaitWindow;
import static bone008.syniobots.launcher.SwingSupport.components;
import static bone008.syniobots.launcher.SwingSupport.later;
import static bone008.syniobots.launcher.SwingSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bone008.syniobots.GLLauncher;
import bone008.syniobots.UpdateServer;
import bone008.syniobots.launcher.SwingSupport.CapturedOutput;
import bone008.syniobots.shared.locale.LocaleManager;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The update and start of the game, as the launcher's start button runs them, against the update
 * server stand-in.
 */
public class GameCreatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UpdateServer server;
	private HttpServer otherServer;
	private CapturedOutput out;
	private File gameDir;

	@Before
	public void setUp() throws IOException {
		// Makes the default locale active for each test; assertGameRan expects the started game to
		// report en_US.
		LocaleManager.loadLocaleList();
		LocaleManager.makeActiveLocale(LocaleManager.getDefaultLocale());
		// The folder is not created here; only install creates it, so a test without install
		// starts with no game at all.
		gameDir = new File(tmp.getRoot(), "game");
		out = new CapturedOutput();
	}

	@After
	public void tearDown() {
		out.close();
		if (server != null)
			server.stop();
		if (otherServer != null)
			otherServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void startServer(int bytesPerSecond) throws IOException {
		server = new UpdateServer("1.0", 0, bytesPerSecond);
		// Requests then go to the server through the proxy properties, on the port it reports.
		useProxy(server.getPort());
	}

	private static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Puts a game jar with the given metadata and the stand-in game into the game folder. */
	private void install(String metadata) throws IOException {
		gameDir.mkdirs();
		// The jar holds a metadata entry and GLLauncher's class file copied from the test
		// classpath. The metadata's first line is the version and its second line the classpath
		// entries separated by ';', as refusedMetadataCountsAsNoInstallation shows.
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(gameDir, "syniobots.jar")));
				InputStream gameClass = GLLauncher.class.getResourceAsStream("GLLauncher.class")) {
			jar.putNextEntry(new ZipEntry("metadata"));
			jar.write(metadata.getBytes(StandardCharsets.UTF_8));
			// The entry path follows GLLauncher's package, so the java command naming
			// bone008.syniobots.GLLauncher finds it in syniobots.jar.
			jar.putNextEntry(new ZipEntry("bone008/syniobots/GLLauncher.class"));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = gameClass.read(buffer)) != -1)
				jar.write(buffer, 0, n);
		}
	}

	/** One start of the game, with what its callbacks were told. */
	private static class Launch {
		/**
		 * A count of 1 means whichever callback fires first releases await. Each callback sets its
		 * field before countDown, so the awaiting thread sees it.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		volatile boolean succeeded;
		volatile String failure;

		Launch await() throws InterruptedException {
			// Bounds the wait at 60 seconds, so a launch that never reports fails the test instead
			// of hanging it.
			assertTrue("launch did not finish", done.await(60, TimeUnit.SECONDS));
			return this;
		}
	}

	private Launch launch() {
		Launch launch = new Launch();
		// The enable-logs argument should reach the game unchanged; assertGameRan checks for it as
		// [enable-logs].
		GameCreator.launchGame(gameDir, "alice", new String[] { "enable-logs" }, () -> {
			launch.succeeded = true;
			launch.done.countDown();
		}, message -> {
			launch.failure = message;
			launch.done.countDown();
		});
		return launch;
	}

	private void assertGameRan(String version) throws Exception {
		// Waits for the exit line first, so the text checked below holds the game's complete
		// output.
		out.awaitLine("Ended with exit value 0");
		String text = out.text();
		assertTrue(text, text.contains("Launching game version " + version));
		// The trailing newlines make each check match the whole value, not a prefix of a longer
		// one.
		assertTrue(text, text.contains(". username: alice\n"));
		assertTrue(text, text.contains(". locale: en_US\n"));
		assertTrue(text, text.contains(". arguments: [enable-logs]\n"));
	}

	@Test
	public void firstStartDownloadsUnpacksAndStartsTheGame() throws Exception {
		startServer(0);

		assertTrue(launch().await().succeeded);

		assertGameRan("1.0");
		// The classpath is syniobots.jar followed by lib/assets.jar, joined with
		// File.pathSeparator, as the downloaded metadata lists it.
		assertTrue(out.text().contains("-cp, syniobots.jar" + File.pathSeparator + "lib/assets.jar, bone008.syniobots.GLLauncher"));
		assertTrue(new File(gameDir, "lib/assets.jar").isFile());
		assertEquals("1.0", GameUpdater.extractMetadata(gameDir).getVersion());
		assertEquals(1, server.getDownloadCount());
	}

	@Test
	public void offeredVersionInstalledStartsWithoutDownload() throws Exception {
		startServer(0);
		// The installed version equals the offered 1.0, so the launch must start it without any
		// download.
		install("1.0\nlib/assets.jar");

		assertTrue(launch().await().succeeded);

		assertGameRan("1.0");
		assertEquals(0, server.getDownloadCount());
	}

	@Test
	public void olderVersionIsReplacedOnYesAndStartedOnNo() throws Exception {
		startServer(0);
		install("0.9\nlib/assets.jar");

		// The first launch answers No to the update question and runs the installed 0.9. The
		// second answers Yes, which downloads and runs 1.0.
		Launch denied = launch();
		JOptionPane question = awaitOptionPane();
		assertTrue(String.valueOf(question.getMessage()).contains("1.0"));
		answer(question, JOptionPane.NO_OPTION);
		assertTrue(denied.await().succeeded);
		assertGameRan("0.9");
		assertEquals(0, server.getDownloadCount());

		// Clears the earlier run's output; otherwise awaitLine would match its exit line before
		// the 1.0 game ends.
		out.reset();
		Launch accepted = launch();
		answer(awaitOptionPane(), JOptionPane.YES_OPTION);
		assertTrue(accepted.await().succeeded);
		assertGameRan("1.0");
		assertEquals(1, server.getDownloadCount());
	}

	@Test
	public void downloadShowsProgressAndIsCancelledOnlyOnYes() throws Exception {
		// Passing 16 * 1024 instead of 0, the test expects the download to be still running while
		// it inspects the progress window and cancels.
		startServer(16 * 1024);

		Launch launch = launch();
		// The title pattern needs a percentage of 1 or more, so this waits until some progress has
		// been shown.
		JFrame progress = (JFrame) awaitWindow(w -> w instanceof JFrame && ((JFrame) w).getTitle().matches("Update \\([1-9]\\d*%\\)"));
		assertTrue(onEdt(() -> components(progress, JLabel.class).stream()
				.anyMatch(label -> label.getText().matches("\\d+\\.\\d KB / 257\\.\\d KB \\(.+/s\\)"))));

		JButton cancel = components(progress, JButton.class).get(0);
		later(cancel::doClick);
		answer(awaitOptionPane(), JOptionPane.NO_OPTION);
		// After No the download goes on, so the launch must not finish within 500 ms.
		assertFalse(launch.done.await(500, TimeUnit.MILLISECONDS));

		// Closing the window asks the same question; Yes cancels, which reports the failure
		// message and hides the window.
		later(() -> progress.dispatchEvent(new WindowEvent(progress, WindowEvent.WINDOW_CLOSING)));
		answer(awaitOptionPane(), JOptionPane.YES_OPTION);
		assertEquals("Update was cancelled!", launch.await().failure);
		assertFalse(onEdt(progress::isShowing));
	}

	@Test
	public void unreachableServerFailsWithoutGameAndStartsAnInstalledOne() throws Exception {
		// Binding a socket and closing it leaves a port with nothing listening, so connecting
		// through the proxy is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			useProxy(closed.getLocalPort());
		}

		// With nothing installed, the failed lookup ends the launch with this message.
		String failure = launch().await().failure;
		assertTrue(failure, failure.startsWith("There was an error while looking for an update!"));

		// The same unreachable proxy stays in use, but with 0.9 installed the launch still
		// succeeds and runs it.
		install("0.9\nlib/assets.jar");
		assertTrue(launch().await().succeeded);
		assertGameRan("0.9");
	}

	@Test
	public void malformedAnswersAreReported() throws Exception {
		otherServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A one-element array lets the handler read whichever answer the test sets before each
		// call.
		String[] answer = new String[1];
		otherServer.createContext("/", exchange -> {
			byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream response = exchange.getResponseBody()) {
				response.write(body);
			}
		});
		otherServer.start();
		useProxy(otherServer.getAddress().getPort());

		// A single token is rejected as incorrect tokens. The three '|' tokens below pass that
		// check but fail as a malformed download url.
		answer[0] = "false";
		assertFalse(GameUpdater.doUpdateRoutine(gameDir, "alice"));
		assertEquals("Invalid server response while checking for update: incorrect tokens!", GameUpdater.lastError);

		answer[0] = "false|2.0|no url";
		assertFalse(GameUpdater.doUpdateRoutine(gameDir, "alice"));
		assertEquals("Invalid server response while checking for update: malformed download url!", GameUpdater.lastError);

		// The answer is still the malformed one, yet with a game installed doUpdateRoutine returns
		// true.
		install("0.9\nlib/assets.jar");
		assertTrue(GameUpdater.doUpdateRoutine(gameDir, "alice"));
	}

	@Test
	public void refusedMetadataCountsAsNoInstallation() throws Exception {
		// A missing folder and metadata with only a version line both count as no installation.
		// Two ';'-separated entries are joined after syniobots.jar with File.pathSeparator.
		assertEquals(null, GameUpdater.extractMetadata(gameDir));

		install("1.0");
		assertEquals(null, GameUpdater.extractMetadata(gameDir));

		install("1.0\nlib/a.jar;lib/b.jar");
		MainGameMetadata metadata = GameUpdater.extractMetadata(gameDir);
		assertEquals("syniobots.jar" + File.pathSeparator + "lib/a.jar" + File.pathSeparator + "lib/b.jar",
				metadata.getClasspathString("syniobots.jar").toString());
	}
}

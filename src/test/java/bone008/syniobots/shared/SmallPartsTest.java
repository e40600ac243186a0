/*
 * Tests small shared helpers: KeyManager key-state masks, RenderType lookup by network id, the
 * per-thread logger and unique counter in ThreadStatics, and IOUtil text reading.
 */
package bone008.syniobots.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bone008.syniobots.shared.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmallPartsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keysCountOnlyInTheLow16Bits() {
		// Trace: a mask of several keys counts as down when any one of its bits is set, so
		// FORWARD|SLOT8 is true while FORWARD alone is false. Bit 16 is set in the state, yet
		// asking for it gives false, so only the low 16 bits take part.
		int state = KeyManager.KEY_JUMP | KeyManager.KEY_SLOT8 | 1 << 16;

		assertTrue(KeyManager.isDown(KeyManager.KEY_JUMP, state));
		assertTrue(KeyManager.isDown(KeyManager.KEY_FORWARD | KeyManager.KEY_SLOT8, state));
		assertFalse(KeyManager.isDown(KeyManager.KEY_FORWARD, state));
		assertFalse(KeyManager.isDown(1 << 16, state));
	}

	@Test
	public void renderTypesByNetId() {
		// Lookup goes by a separate network id, not the constant's name, which is why
		// "headquarters_new" finds nothing. Null gives null instead of throwing.
		assertSame(RenderType.HEADQUARTERS_NEW, RenderType.fromNetId("Headquarters_Mine"));
		assertSame(RenderType.ROBOTPART_ARMOR_SQUARE, RenderType.fromNetId("robotpart_armor1"));
		assertNull(RenderType.fromNetId("headquarters_new"));
		assertNull(RenderType.fromNetId(null));
	}

	@Test
	public void loggersArePerThreadAndNumbersUnique() throws Exception {
		Logger own = Logger.getAnonymousLogger();
		// The logger set here is seen only by this thread, and the new thread gets the default
		// one. The default is put back straight away, so later tests on this thread are
		// unaffected.
		ThreadStatics.setLogger(own);
		AtomicReference<Logger> seenElsewhere = new AtomicReference<>();
		Thread other = new Thread(() -> seenElsewhere.set(ThreadStatics.getLogger()));
		other.start();
		other.join();
		ThreadStatics.setLogger(LogUtil.getDefaultLogger());

		assertNotSame(own, seenElsewhere.get());
		assertSame(LogUtil.getDefaultLogger(), seenElsewhere.get());
		int first = ThreadStatics.getUniqueNumber();
		assertEquals(first + 1, ThreadStatics.getUniqueNumber());
	}

	@Test
	public void readsFilesAndStreamsAsTrimmedLines() throws Exception {
		File file = tmp.newFile();
		// The input has leading blanks, CRLF endings, non-ASCII text and a trailing blank line.
		// The result is trimmed, joined with \n, decoded as UTF-8, and has no trailing empty line.
		// An empty stream gives "", while a missing file gives null.
		Files.write(file.toPath(), "  first\r\nzweite Größe\n\n".getBytes(StandardCharsets.UTF_8));

		assertEquals("first\nzweite Größe", IOUtil.readFileToString(file));
		assertEquals("", IOUtil.readStreamToString(new ByteArrayInputStream(new byte[0])));
		assertNull(IOUtil.readFileToString(new File(tmp.getRoot(), "missing")));
	}
}

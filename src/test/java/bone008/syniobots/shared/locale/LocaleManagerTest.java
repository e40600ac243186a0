/*
 * Tests LocaleManager and Msg against the locale files on the classpath. Each test loads the
 * locale list first and resets afterwards, so no static state carries into the next test. After
 * reset, translation falls back to keys and getDefaultLocale throws IllegalStateException.
 */
package bone008.syniobots.shared.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LocaleManagerTest {

	@Before
	public void loadList() {
		LocaleManager.loadLocaleList();
	}

	@After
	public void reset() {
		LocaleManager.reset();
	}

	@Test
	public void translatesInTheActiveLocaleWithArguments() {
		assertEquals("en_US", LocaleManager.getDefaultLocale().id);
		// Ids are matched regardless of case ("DE_de" for a German locale), and toString gives the
		// display name.
		GameLocale german = LocaleManager.getLocaleById("DE_de");
		assertEquals("Deutsch", german.toString());

		LocaleManager.makeActiveLocale(german);

		assertSame(german, LocaleManager.getActiveLocale());
		// The argument "2.0" fills the message's placeholder.
		assertEquals("Lade Version 2.0 herunter ...", Msg.translate("launcher.update.description", "2.0"));
		assertTrue(Msg.canTranslate("generic.action.cancel"));
		assertEquals("Abbrechen", LocaleManager.getActiveTranslations().getProperty("generic.action.cancel"));
	}

	@Test
	public void fallsBackToKeysAndUnformattedMessages() {
		// With no active locale, translate returns the key itself and the active translation set
		// is empty.
		assertNull(LocaleManager.getLocaleById("xx_XX"));
		assertEquals("launcher.error.title", Msg.translate("launcher.error.title"));
		assertFalse(Msg.canTranslate("launcher.error.title"));
		assertTrue(LocaleManager.getActiveTranslations().isEmpty());

		LocaleManager.makeActiveLocale(LocaleManager.getDefaultLocale());
		// A missing key comes back unchanged even with arguments. A known key without arguments
		// comes back raw, with %s left in place.
		assertEquals("no.such.key", Msg.translate("no.such.key", 1));
		assertEquals("Downloading version %s ...", Msg.translate("launcher.update.description"));

		// a locale without a file leaves the active one in place
		LocaleManager.makeActiveLocale(new GameLocale("xx_XX", "Nowhere"));
		assertEquals("en_US", LocaleManager.getActiveLocale().id);
	}

	@Test
	public void keysMayHoldHyphensAndValuesEqualsSigns() {
		// Loading xx_TT needs its file on the test classpath. Its keys show that a hyphen may be
		// part of a key and that a value may itself contain '='.
		LocaleManager.makeActiveLocale(new GameLocale("xx_TT", "Test"));

		assertEquals("hyphen", Msg.translate("test.hyphen-key"));
		assertEquals("2=1+1", Msg.translate("test.equation"));
	}

	@Test(expected = IllegalStateException.class)
	public void resetForgetsTheLocales() {
		LocaleManager.makeActiveLocale(LocaleManager.getDefaultLocale());
		LocaleManager.reset();

		assertEquals("launcher.error.title", Msg.translate("launcher.error.title"));
		LocaleManager.getDefaultLocale();
	}
}

/*
 * Tests RobotPartsConfig, which fills an IdDictionary with robot-part item types read from
 * config/parts.xml on the classpath. One test reads the project's own config and checks fields of
 * several parts. Another writes trial XML into a temporary folder, loads it through a separate
 * class loader, and reads the results by reflection, since those classes differ from the test's.
 * The last test checks the vector parsers.
 */
package bone008.syniobots.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bone008.syniobots.shared.components.CProperties;
import bone008.syniobots.shared.inventory.ItemType;
import bone008.syniobots.shared.inventory.ItemTypeRobotPart;
import bone008.syniobots.shared.robotmodel.RobotPartType;
import bone008.syniobots.shared.util.Direction;
import bone008.syniobots.shared.util.IdDictionary;
import bone008.syniobots.shared.util.Pair;
import bone008.syniobots.shared.util.Vector3d;
import bone008.syniobots.shared.util.Vector3f;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.jdom2.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RobotPartsConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Throws ClassCastException if the id maps to an item type that is not a robot part.
	 */
	private static RobotPartType part(IdDictionary<ItemType> parts, int id) {
		return ((ItemTypeRobotPart) parts.get(id)).partType;
	}

	@Test
	public void loadsEveryPartOfTheConfigWithIdsFromOne() {
		IdDictionary<ItemType> parts = new IdDictionary<>();

		// The expected result is six parts with ids starting at 1. Core has defaultSlot -1, six
		// attachable faces, and a back link to its own item. Id 6 has defaultSlot 0.
		RobotPartsConfig.loadInto(parts);

		assertEquals(6, parts.size());
		RobotPartType core = part(parts, 1);
		assertEquals("core", core.id);
		assertEquals(RenderType.ROBOTPART_CORE, core.renderType);
		assertEquals(-1, core.defaultSlot);
		assertEquals(6, core.attachableFaces.size());
		assertEquals(new Vector3f(1, -1, -1), core.attachableFaces.get(Direction.NORTH).min);
		assertSame(parts.get(1), core.getAssociatedItem());

		RobotPartType armor = part(parts, 4);
		assertEquals("armor_square", armor.id);
		assertEquals(40, armor.mass);
		assertEquals(300, armor.levels.get(1).upgradeCost);
		assertEquals(Arrays.asList(1), armor.levels.get(1).renderGroups);
		// Each modifier is paired with a Boolean. Entry 1 of level 0 here is a multiplicative 0.9
		// on movement speed, and its tag is the same PART_MODIFIERS_TAG instance.
		Pair<CProperties.PropertyModifier, Boolean> slower = armor.levels.get(0).modifiers.get(1);
		assertEquals(CProperties.PropertyType.MOVEMENT_SPEED, slower.first.type);
		assertTrue(slower.first.multiplicative);
		assertEquals(0.9, slower.first.value, 0);
		assertSame(RobotPartsConfig.PART_MODIFIERS_TAG, slower.first.tag);
		assertTrue(slower.second);

		RobotPartType battery = part(parts, 3);
		assertEquals(CProperties.PropertyType.HEALTH_PER_SECOND, battery.levels.get(0).modifiers.get(1).first.type);
		assertEquals(0, part(parts, 6).defaultSlot);
	}

	/**
	 * Loads the given parts.xml through a class loader of its own, as the resource is read from the
	 * classpath.
	 */
	private Object loadFrom(String xml) throws Exception {
		// Lays out root/config/parts.xml, so that the resource path config/parts.xml resolves
		// inside root.
		File root = tmp.newFolder();
		new File(root, "config").mkdir();
		Files.write(new File(root, "config/parts.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		URL classes = RobotPartsConfig.class.getProtectionDomain().getCodeSource().getLocation();
		URL jdom = SAXBuilder.class.getProtectionDomain().getCodeSource().getLocation();
		// A null parent means only the bootstrap loader is asked first. RobotPartsConfig and
		// IdDictionary are therefore loaded anew from the classes location, and JDOM must be
		// listed since no parent supplies it. Root comes first, so its parts.xml is found before
		// any in the classes location.
		ClassLoader loader = new URLClassLoader(new URL[] { root.toURI().toURL(), classes, jdom }, null);
		Class<?> dictionaryClass = loader.loadClass(IdDictionary.class.getName());
		// newInstance needs a public no-argument constructor.
		Object dictionary = dictionaryClass.newInstance();
		loader.loadClass(RobotPartsConfig.class.getName()).getMethod("loadInto", dictionaryClass).invoke(null, dictionary);
		return dictionary;
	}

	/**
	 * Walks a dotted path: all-digit segments call get(int), "size" calls size(), and any other
	 * segment reads a public field. For example "1.partType.levels.0.upgradeCost" is get(1), then
	 * partType, then levels, then get(0), then upgradeCost. Objects from the other loader cannot
	 * be cast to the test's own classes, hence the reflection.
	 */
	private static Object get(Object target, String path) throws Exception {
		for (String name : path.split("\\.")) {
			if (name.matches("\\d+")) {
				target = target.getClass().getMethod("get", int.class).invoke(target, Integer.parseInt(name));
			} else if (name.equals("size")) {
				target = target.getClass().getMethod("size").invoke(target);
			} else {
				Field field = target.getClass().getField(name);
				target = field.get(target);
			}
		}
		return target;
	}

	@Test
	public void skipsWhatItCannotUse() throws Exception {
		// The part with an unknown render type is dropped. Render types match regardless of case,
		// as do mode "MULT" and direction "Up". The unknown "flight" property and the "sideways"
		// face are dropped, while the rest of the wheel is kept.
		Object parts = loadFrom("<parts>"
				+ "<part><id>bad</id><render-type>no_such_type</render-type><mass>1</mass></part>"
				+ "<part><id>wheel</id><render-type>ROBOTPART_WHEEL</render-type><mass>2</mass><levels><level>"
				+ "<modifier property=\"flight\" mode=\"add\">1</modifier>"
				+ "<modifier property=\"health\" mode=\"MULT\">2</modifier></level></levels>"
				+ "<attachable-faces><face direction=\"sideways\"><min></min><max></max></face>"
				+ "<face direction=\"Up\"><min></min><max>1 2 3</max></face></attachable-faces></part>"
				+ "<part><id>brain</id><render-type>robotpart_brain</render-type><mass>3</mass></part>"
				+ "</parts>");

		// Because "bad" is skipped, wheel gets id 1 and brain id 2. Brain has no levels element
		// yet still gets one level, with upgradeCost 0.
		assertEquals(2, get(parts, "size"));
		assertEquals("wheel", get(parts, "1.partType.id"));
		assertEquals(1, get(parts, "1.partType.levels.0.modifiers.size"));
		assertEquals(true, get(parts, "1.partType.levels.0.modifiers.0.first.multiplicative"));
		assertEquals(1, get(parts, "1.partType.attachableFaces.size"));
		assertEquals("brain", get(parts, "2.partType.id"));
		assertEquals(1, get(parts, "2.partType.levels.size"));
		assertEquals(0, get(parts, "2.partType.levels.0.upgradeCost"));

		// Unclosed XML yields an empty dictionary instead of an exception escaping loadInto.
		assertEquals(0, get(loadFrom("<parts><part>"), "size"));
	}

	@Test
	public void parsesVectors() {
		// Numbers split on any whitespace, and a leading blank is ignored. Values past the third
		// are dropped, and an empty string gives all zeros.
		Vector3d d = RobotPartsConfig.parseVector3d("1 0.5 -2 7");
		assertEquals(Arrays.asList(1.0, 0.5, -2.0), Arrays.asList(d.x, d.y, d.z));
		assertEquals(0, RobotPartsConfig.parseVector3d("").z, 0);
		assertEquals(new Vector3f(1, 0.5f, -2), RobotPartsConfig.parseVector3f(" 1\t0.5 -2"));
		assertEquals(new Vector3f(), RobotPartsConfig.parseVector3f(""));
	}
}

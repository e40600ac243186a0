/*
 * Reads the robot part definitions from the bundled parts.xml and registers each one as an item
 * type in a caller-supplied dictionary. loadInto parses the XML, then builds for each part element
 * its levels (with modifiers from parseModifier), its attachable faces (with vectors from
 * parseVector3f) and a RobotPartType. It then links that part type to a new ItemTypeRobotPart.
 * Parts are numbered from 1 in document order. Messages go through the calling thread's logger
 * from ThreadStatics, prefixed with the file name.
 */
package bone008.syniobots.shared;

import bone008.syniobots.shared.components.CProperties;
import bone008.syniobots.shared.inventory.ItemType;
import bone008.syniobots.shared.inventory.ItemTypeRobotPart;
import bone008.syniobots.shared.robotmodel.RobotPartType;
import bone008.syniobots.shared.util.Direction;
import bone008.syniobots.shared.util.GenericUtil;
import bone008.syniobots.shared.util.IdDictionary;
import bone008.syniobots.shared.util.Pair;
import bone008.syniobots.shared.util.Vector3d;
import bone008.syniobots.shared.util.Vector3f;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public final class RobotPartsConfig {

	/**
	 * Shared marker passed as the last argument of every modifier built by parseModifier; as a
	 * plain Object it equals only itself.
	 */
	public static final Object PART_MODIFIERS_TAG = new Object();

	private RobotPartsConfig() {
		// NOOP
	}

	/**
	 * Returns without adding anything if the resource is missing or the XML fails to parse. A part
	 * with an unknown render type is skipped and uses no id, so ids stay contiguous. A missing or
	 * non-numeric mass, render group or upgrade cost throws NumberFormatException, which is not
	 * caught here.
	 */
	public static void loadInto(IdDictionary<ItemType> dictionary) {
		InputStream resStream = GenericUtil.getResourceStream("config", "parts.xml");
		if (resStream == null) {
			logError("File not found!");
			return;
		}

		Document document;
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = builder.build(resStream);
		} catch (Exception e) {
			logError("Error while loading!", e);
			return;
		} finally {
			// Runs whether or not parsing succeeded; a failure while closing is ignored.
			try {
				resStream.close();
			} catch (IOException e) {
			}
		}

		// Incremented only after a part is added, so the first registered part gets id 1, the
		// second id 2, and so on.
		int currentId = 1;
		Element root = document.getRootElement();
		for (Element partTag : root.getChildren("part")) {

			String id = partTag.getChildText("id");

			RenderType renderType = RenderType.fromNetId(partTag.getChildText("render-type"));
			if (renderType == null) {
				logError("Invalid render type: " + partTag.getChildText("render-type"));
				continue;
			}
			int mass = Integer.parseInt(partTag.getChildText("mass"));

			// default-slot poses an optional parameter
			String rawDefaultSlot = partTag.getChildText("default-slot");
			// An absent default-slot becomes -1.
			int defaultSlot = rawDefaultSlot == null ? -1 : Integer.parseInt(rawDefaultSlot);

			List<RobotPartType.LevelProperties> levels = new ArrayList<>();
			Element levelsTag = partTag.getChild("levels");
			if (levelsTag != null) {
				for (Element levelTag : levelsTag.getChildren("level")) {

					List<Pair<CProperties.PropertyModifier, Boolean>> modifiers = new ArrayList<>();
					for (Element modifierTag : levelTag.getChildren("modifier")) {
						CProperties.PropertyModifier modifier = parseModifier(modifierTag);
						if (modifier == null)
							continue;

						// Only "true", in any letter case, gives a handicap; a missing attribute
						// defaults to false.
						boolean handicap = Boolean.parseBoolean(modifierTag.getAttributeValue("handicap", "false"));
						modifiers.add(new Pair<>(modifier, handicap));
					}

					List<Integer> renderGroups = new ArrayList<>();
					for (Element renderGroupTag : levelTag.getChildren("render-group")) {
						renderGroups.add(Integer.parseInt(renderGroupTag.getText()));
					}

					// A level without upgrade-cost costs 0.
					int upgradeCost = Integer.parseInt(levelTag.getAttributeValue("upgrade-cost", "0"));

					levels.add(new RobotPartType.LevelProperties(modifiers, renderGroups, upgradeCost));
				}
			}

			// fallback if no level is specified
			if (levels.isEmpty()) {
				// Guarantees every part has at least one level, with no modifiers, no render
				// groups and cost 0.
				levels.add(new RobotPartType.LevelProperties(Collections.emptyList(), Collections.emptyList(), 0));
			}

			Map<Direction, RobotPartType.Surface> attachableFaces = new HashMap<>();
			Element facesTag = partTag.getChild("attachable-faces");
			if (facesTag != null) {
				for (Element faceTag : facesTag.getChildren("face")) {

					Direction dir;
					try {
						// The direction attribute is matched to the enum by upper-casing it; an
						// unknown name skips only this face.
						dir = Direction.valueOf(faceTag.getAttributeValue("direction").toUpperCase());
					} catch (IllegalArgumentException e) {
						logError("invalid direction: " + faceTag.getAttributeValue("direction"));
						continue;
					}

					Vector3f min = parseVector3f(faceTag.getChildText("min"));
					Vector3f max = parseVector3f(faceTag.getChildText("max"));

					// If two faces name the same direction, the later one replaces the earlier.
					attachableFaces.put(dir, new RobotPartType.Surface(min, max));
				}
			}

			RobotPartType partType = new RobotPartType(id, renderType, mass, defaultSlot, levels, attachableFaces);
			ItemTypeRobotPart itemType = new ItemTypeRobotPart(currentId, partType);
			partType.setAssociatedItem(itemType);
			dictionary.add(currentId, itemType);
			currentId++;
		}

		// Reports dictionary.size(), which also counts any entries the dictionary held before this
		// call.
		log("loaded " + dictionary.size() + " parts");
	}

	private static CProperties.PropertyModifier parseModifier(Element element) {
		String rawProperty = element.getAttributeValue("property");
		CProperties.PropertyType propertyType;
		try {
			// The attribute is upper-cased and hyphens become underscores, so "a-b" is looked up
			// as A_B; an unknown name drops this modifier.
			propertyType = CProperties.PropertyType.valueOf(rawProperty.toUpperCase().replace('-', '_'));
		} catch (IllegalArgumentException e) {
			logError("Undefined property: " + rawProperty);
			return null;
		}

		String rawMode = element.getAttributeValue("mode");
		// Any mode other than "mult", ignoring case and including an absent attribute, yields a
		// non-multiplicative modifier.
		boolean isMultiplicative = "mult".equalsIgnoreCase(rawMode);

		float lifetime = -1f;
		double value = Double.parseDouble(element.getText());
		return new CProperties.PropertyModifier(null, propertyType, isMultiplicative, value, lifetime, PART_MODIFIERS_TAG);
	}

	/**
	 * Expects three whitespace-separated numbers, e.g. "1 2.5 -3" gives (1, 2.5, -3); extra tokens
	 * are ignored and fewer throw NoSuchElementException. An empty string gives the default
	 * vector.
	 */
	public static Vector3d parseVector3d(String input) {
		if (input.isEmpty())
			return new Vector3d();
		StringTokenizer tokenizer = new StringTokenizer(input);
		return new Vector3d(Double.parseDouble(tokenizer.nextToken()), Double.parseDouble(tokenizer.nextToken()),
				Double.parseDouble(tokenizer.nextToken()));
	}

	/**
	 * Same format as parseVector3d, parsed as floats. A missing (null) input, such as a face without
	 * min or max, also gives the default vector.
	 */
	public static Vector3f parseVector3f(String input) {
		if (input == null || input.isEmpty())
			return new Vector3f();
		StringTokenizer tokenizer = new StringTokenizer(input);
		return new Vector3f(Float.parseFloat(tokenizer.nextToken()), Float.parseFloat(tokenizer.nextToken()),
				Float.parseFloat(tokenizer.nextToken()));
	}

	private static void log(String message) {
		ThreadStatics.getLogger().info("[parts.xml] " + message);
	}

	private static void logError(String message) {
		ThreadStatics.getLogger().warning("[parts.xml] " + message);
	}

	private static void logError(String message, Throwable exception) {
		ThreadStatics.getLogger().log(Level.SEVERE, "[parts.xml] " + message, exception);
	}
}

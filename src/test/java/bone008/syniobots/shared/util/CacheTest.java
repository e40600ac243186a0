/*
 * Tests Cache with a factory that records each id it is asked for and returns "object " plus the
 * id.
 */
package bone008.syniobots.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CacheTest {

	private final List<String> created = new ArrayList<>();
	private final Cache<String> cache = new Cache<>(id -> {
		created.add(id);
		return "object " + id;
	});

	@Test
	public void createsOnDemandOnceAndReplacesOnCreate() {
		// get never creates, and getOrCreate creates only on the first miss. create always calls
		// the factory again. A null stored with set is returned by getOrCreate without a factory
		// call, so the factory runs twice, both times for "a".
		assertNull(cache.get("a"));
		String first = cache.getOrCreate("a");
		assertSame(first, cache.getOrCreate("a"));
		assertEquals("object a", cache.create("a"));
		cache.set("b", null);
		assertNull(cache.getOrCreate("b"));
		assertEquals(2, created.size());

		List<String> keys = new ArrayList<>();
		// Iteration includes the null entry for "b". Its order is not relied on, hence the sort.
		for (Map.Entry<String, String> entry : cache)
			keys.add(entry.getKey());
		keys.sort(null);
		assertEquals(Arrays.asList("a", "b"), keys);

		cache.clear();
		assertFalse(cache.iterator().hasNext());
	}

	@Test
	public void defaultProviderGivesTheSameObjectForEveryId() {
		List<Integer> shared = new ArrayList<>();
		// CacheDefaultProvider returns its one object for every id.
		Cache<List<Integer>> lists = new Cache<>(new Cache.CacheDefaultProvider<>(shared));

		assertSame(shared, lists.getOrCreate("x"));
		assertSame(shared, lists.getOrCreate("y"));
	}
}

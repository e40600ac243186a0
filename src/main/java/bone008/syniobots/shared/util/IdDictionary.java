package bone008.syniobots.shared.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps numeric ids to the values registered under them.
 * @param <T> the type of the registered values
 */
public class IdDictionary<T>
{
    private final Map<Integer, T> entries = new HashMap<Integer, T>();

    /**
     * Registers the value under the id, replacing what was there.
     */
    public void add(int id, T value)
    {
        entries.put(id, value);
    }

    /**
     * @return the value registered under the id, or null
     */
    public T get(int id)
    {
        return entries.get(id);
    }

    public int size()
    {
        return entries.size();
    }
}

package bone008.syniobots.shared.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This helper class abstracts the caching and initializing of definition objects for identifiers.
 * @param <T> the type of stored objects
 */
public class Cache<T> implements Iterable<Map.Entry<String,T>>
{
    /**
     * Keys may map to null; getOrCreate still treats such a key as present.
     */
    private Map<String, T> contents;
    private CacheObjectProvider<? extends T> objectProvider;

    /**
     * Creates a new cache which will use the given provider to instantiate objects on demand.
     * @param objectProvider the object factory
     */
    public Cache(CacheObjectProvider<? extends T> objectProvider)
    {
        contents = new HashMap<String, T>();
        this.objectProvider = objectProvider;
    }

    /**
     * Returns the cached object for the given id, or create it if it does not exist.
     * @param id the identifier of the object to get
     * @return the existing or newly created object
     */
    public T getOrCreate(String id)
    {
        // containsKey is used rather than a null check, so a stored null is returned as is and not
        // recreated.
        if (contents.containsKey(id))
            return get(id);

        return create(id);
    }

    /**
     * Returns the cached object for the given id - without instantiating the object if it does not
     * exist.
     * @param id the identifier of the object to get
     * @return the wanted object or null if it does not exist
     */
    public T get(String id)
    {
        return contents.get(id);
    }

    /**
     * Creates a new object for the given id, replacing the old one if necessary.
     * @param id the identifier of the object to create
     * @return the newly created object
     */
    public T create(String id)
    {
        // The provider is always asked, even when the id is cached, and the new object overwrites
        // any previous entry.
        T object = objectProvider.createObject(id);
        contents.put(id, object);
        return object;
    }

    /**
     * Puts the given object into this cache. If the id already exists, the object will get
     * overwritten.
     * @param id the identifier of the object to set
     * @param object the object to set
     */
    public void set(String id, T object)
    {
        contents.put(id, object);
    }

    /**
     * Clears this cache, removing all objects.
     */
    public void clear()
    {
        contents.clear();
    }

    @Override
    public Iterator<Map.Entry<String, T>> iterator()
    {
        // The iterator is backed by the map, so removing through it or calling setValue on an
        // entry changes this cache.
        return contents.entrySet().iterator();
    }



    /**
     * Provides objects for the cache to store.
     * @param <T> the type of object to provide
     */
    public interface CacheObjectProvider<T>
    {
        /**
         * Creates a new object for the given id. Requests for the same id should create equal
         * objects.
         * @param id the id of the object to create
         * @return the newly created object
         */
        public T createObject(String id);
    }


    /**
     * Implementation of {@link CacheObjectProvider} that always provides the same default object
     * for all ids.
     * @param <T> the type of object to provide
     */
    public static class CacheDefaultProvider<T> implements CacheObjectProvider<T>
    {
        private final T def;

        /**
         * Creates a new provider, will return the given object for every request.
         * @param def the default object
         */
        public CacheDefaultProvider(T def)
        {
            this.def = def;
        }

        @Override
        public T createObject(String id)
        {
            // Every id gets this same instance, so mutating the object returned for one id changes
            // it for all ids.
            return def;
        }
    }
}

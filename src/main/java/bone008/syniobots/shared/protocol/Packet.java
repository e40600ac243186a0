package bone008.syniobots.shared.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of all packets. On the wire a packet is its id, one unsigned byte, followed by the
 * fields that its class reads. Each packet class is registered under its id and needs a no-argument
 * constructor.
 */
public abstract class Packet
{

	private static final Map<Integer, Class<? extends Packet>> classesById = new ConcurrentHashMap<>();
	private static final Map<Class<? extends Packet>, Integer> idsByClass = new ConcurrentHashMap<>();

	public static void register(int id, Class<? extends Packet> packetClass)
	{
		classesById.put(id, packetClass);
		idsByClass.put(packetClass, id);
	}

	/**
	 * Creates an empty packet of the class registered under the id, for its fields to be read.
	 *
	 * @throws IOException if no class is registered under the id
	 */
	public static Packet create(int id) throws IOException
	{
		Class<? extends Packet> packetClass = classesById.get(id);
		if (packetClass == null)
			throw new IOException("unknown packet id " + id);
		try
		{
			return packetClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e)
		{
			throw new IOException("could not create packet " + packetClass.getSimpleName(), e);
		}
	}


	public final int id;

	protected Packet()
	{
		Integer registeredId = idsByClass.get(getClass());
		if (registeredId == null)
			throw new IllegalStateException("packet class not registered: " + getClass().getName());
		this.id = registeredId;
	}

	/**
	 * Reads this packet's fields, which follow its id on the stream.
	 */
	public abstract void read(DataInputStream in) throws IOException;
}

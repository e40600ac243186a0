package bone008.syniobots.shared;

import bone008.syniobots.shared.protocol.Packet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

/**
 * An abstract class for processing packets.
 */
public abstract class PacketProcessor
{

	private final PacketReadThread readThread;


	public PacketProcessor(PacketReadThread readThread)
	{
		this.readThread = readThread;
	}


	/**
	 * Pulls packets from the read thread buffer and delegates them to their specific handlers.
	 * <br>
	 * For a packet of type <tt>p.bone008.net.Test</tt>, a protected or public method "handle" will be
	 * searched in the subclass, which has <tt>p.bone008.net.Test</tt> as its only parameter.
	 * <br>
	 * In other words, the expected method signature looks like this:
	 * <pre>
	 * public void handle(Test packet) { ... }
	 * protected void handle(Test packet) { ... }
	 * </pre>
	 */
	public void processPackets()
	{
		Packet p;
		// Keeps handling packets until peekPacket returns null.
		while ((p = readThread.peekPacket()) != null)
		{
			try
			{
				// The lookup uses the exact runtime packet class and only methods declared on the
				// concrete subclass. Handlers taking a supertype, or inherited from a parent, are
				// not found.
				Method m = this.getClass().getDeclaredMethod("handle", p.getClass());
				// a protected handler in a subclass from another package is only reachable this way
				m.setAccessible(true);
				m.invoke(this, p);
			} catch (NoSuchMethodException e)
			{
				// A packet with no handler is logged and skipped, and processing continues.
				ThreadStatics.getLogger().warning("received unexpected packet " + p.id + ": " + p.getClass().getSimpleName());
			} catch (InvocationTargetException e)
			{
				// An exception thrown by a handler is logged with its underlying cause, and the
				// next packet is still processed.
				ThreadStatics.getLogger().log(Level.SEVERE, "error occured while processing packet " + p.getClass().getSimpleName(), e.getCause());
			} catch (IllegalAccessException e)
			{
				throw new RuntimeException("unaccessible handle method");
			}
		}
	}

}

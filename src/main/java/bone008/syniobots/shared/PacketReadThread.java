package bone008.syniobots.shared;

import bone008.syniobots.shared.protocol.Packet;
import bone008.syniobots.shared.util.CountingInputStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reads packets from a stream, one after another, into a buffer that a {@link PacketProcessor}
 * empties. The first IOException, the end of the stream included, ends the thread and goes to the
 * error handler.
 */
public class PacketReadThread extends Thread
{

	private final CountingInputStream counter;
	private final DataInputStream in;
	private final IReadWriteErrorHandler errorHandler;
	private final IStatsListener statsListener;

	private final Queue<Packet> buffer = new ConcurrentLinkedQueue<>();


	public PacketReadThread(InputStream stream, IReadWriteErrorHandler errorHandler, IStatsListener statsListener)
	{
		super("PacketReadThread");
		this.counter = new CountingInputStream(new BufferedInputStream(stream));
		this.in = new DataInputStream(counter);
		this.errorHandler = errorHandler;
		this.statsListener = statsListener;
	}


	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				int start = counter.getCount();
				Packet packet = Packet.create(in.readUnsignedByte());
				packet.read(in);
				buffer.add(packet);
				statsListener.packetRead(counter.getCount() - start, packet.getClass());
			}
		} catch (IOException e)
		{
			errorHandler.handleRWError(e);
		}
	}

	/**
	 * Returns and removes the oldest buffered packet.
	 *
	 * @return the packet, or null if none is waiting
	 */
	public Packet peekPacket()
	{
		return buffer.poll();
	}
}

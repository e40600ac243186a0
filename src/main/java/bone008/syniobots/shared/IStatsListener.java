package bone008.syniobots.shared;

import bone008.syniobots.shared.protocol.Packet;

/**
 * A listener interface for classes that gather traffic statistics.
 */
public interface IStatsListener
{
	/**
	 * Called with the byte count and the concrete packet class, once per packet written or read.
	 */
	void packetWritten(int bytesWritten, Class<? extends Packet> theClass);

	void packetRead(int bytesRead, Class<? extends Packet> theClass);
}

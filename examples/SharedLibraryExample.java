/*
 * Loads the robot-part item types into an id dictionary and prints each part, then fills and
 * drains a four-slot inventory. It then writes two health packets into a byte buffer, reads them
 * back on a PacketReadThread and hands that reader to a ClientProcessor. Packet id 1 has to be
 * registered before any HealthPacket exists, because the Packet constructor looks up its class's
 * id and throws when none is registered. The reader is joined before processing, so both packets
 * are already buffered when processPackets runs.
 */
import bone008.syniobots.shared.IReadWriteErrorHandler;
import bone008.syniobots.shared.IStatsListener;
import bone008.syniobots.shared.Inventory;
import bone008.syniobots.shared.PacketProcessor;
import bone008.syniobots.shared.PacketReadThread;
import bone008.syniobots.shared.RobotPartsConfig;
import bone008.syniobots.shared.inventory.ItemStack;
import bone008.syniobots.shared.inventory.ItemType;
import bone008.syniobots.shared.inventory.ItemTypeRobotPart;
import bone008.syniobots.shared.protocol.Packet;
import bone008.syniobots.shared.robotmodel.RobotPartType;
import bone008.syniobots.shared.util.IdDictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The shared library as the game uses it: the robot parts, an inventory of them, and packets read
 * from a stream and handled by a packet processor.
 */
public class SharedLibraryExample
{
	/** A packet that tells a player's new health. */
	public static class HealthPacket extends Packet
	{
		/**
		 * Set only by read, from the four float bytes that follow the id byte.
		 */
		float health;

		@Override
		public void read(DataInputStream in) throws IOException
		{
			// The id byte has already been consumed by PacketReadThread before read is called, so
			// only the float remains for this packet.
			health = in.readFloat();
		}
	}

	static class ClientProcessor extends PacketProcessor
	{
		ClientProcessor(PacketReadThread thread)
		{
			super(thread);
		}

		protected void handle(HealthPacket packet)
		{
			System.out.println("health is now " + packet.health);
		}
	}

	public static void main(String[] args) throws Exception
	{
		IdDictionary<ItemType> items = new IdDictionary<>();
		RobotPartsConfig.loadInto(items);
		// Walks ids 1 through size and so expects loadInto to register the parts under consecutive
		// ids from 1; IdDictionary.get returns null for an id with nothing under it.
		for (int id = 1; id <= items.size(); id++)
		{
			// The cast holds only for item types that are robot parts.
			RobotPartType part = ((ItemTypeRobotPart) items.get(id)).partType;
			System.out.println("part " + id + ": " + part.id + ", " + part.renderType + ", mass " + part.mass + ", "
					+ part.levels.size() + " level(s), faces " + part.attachableFaces.keySet());
		}

		Inventory inventory = new Inventory(4);
		inventory.addItem(new ItemStack(items.get(1), 1));
		inventory.addItem(new ItemStack(items.get(2), 2));
		// A second stack of item 2 that canStack with the first, since canStack compares only the
		// type.
		inventory.addItem(new ItemStack(items.get(2), 2));
		inventory.consumeItem(new ItemStack(items.get(1), 1));
		for (ItemStack stack : inventory)
			System.out.println("slot: " + stack);

		// Needed before reading: Packet.create throws an IOException for an unknown id, and the
		// HealthPacket constructor needs the class-to-id entry.
		Packet.register(1, HealthPacket.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (float health : new float[] { 200, 150.5f })
		{
			// Each packet on the wire is its id byte followed by its fields: 1 + 4 bytes here.
			out.writeByte(1);
			out.writeFloat(health);
		}
		// Called with the EOFException that readUnsignedByte throws after the second packet; that
		// is how the reader ends in this example.
		IReadWriteErrorHandler endOfStream = e -> System.out.println("stream ended: " + e);
		PacketReadThread reader = new PacketReadThread(new ByteArrayInputStream(bytes.toByteArray()), endOfStream, new IStatsListener()
		{
			@Override
			public void packetWritten(int bytesWritten, Class<? extends Packet> theClass)
			{
			}

			@Override
			public void packetRead(int bytesRead, Class<? extends Packet> theClass)
			{
				// bytesRead is the counter's growth across one packet, so 5 for each HealthPacket
				// (1 id byte plus 4 float bytes).
				System.out.println("read " + theClass.getSimpleName() + " (" + bytesRead + " bytes)");
			}
		});
		reader.start();
		// Returns only after run has caught the end-of-stream exception, so both packets sit in
		// the buffer.
		reader.join();
		new ClientProcessor(reader).processPackets();
	}
}

/*
 * Runs a PacketReadThread over a byte array, then drains what it read through a PacketProcessor
 * subclass. The tests check handler order, read statistics, logged failures and reported read
 * errors. The three packet classes are registered once under ids 1 to 3. readAll starts the reader
 * and waits for it to end before processAll installs a capturing logger through ThreadStatics and
 * processes the packets, so reading finishes before processing starts. After each test a named
 * logger is put back.
 */
package bone008.syniobots.shared.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bone008.syniobots.shared.IStatsListener;
import bone008.syniobots.shared.PacketProcessor;
import bone008.syniobots.shared.PacketReadThread;
import bone008.syniobots.shared.ThreadStatics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Packets read by a PacketReadThread and handed on by a PacketProcessor, from a package of the
 * game's own as the client and server use them.
 */
public class PacketProcessingTest {

	/**
	 * Body is one int, so the packet is 5 bytes with its id byte.
	 */
	public static class Ping extends Packet {
		int value;

		@Override
		public void read(DataInputStream in) throws IOException {
			value = in.readInt();
		}
	}

	public static class Chat extends Packet {
		String text;

		@Override
		public void read(DataInputStream in) throws IOException {
			text = in.readUTF();
		}
	}

	/**
	 * Processor has no handle overload for this class, so it is reported as unexpected.
	 */
	public static class Unhandled extends Packet {
		@Override
		public void read(DataInputStream in) {
		}
	}

	/**
	 * Each packet reaches the handle overload for its class, and handled records results in
	 * arrival order.
	 */
	private static class Processor extends PacketProcessor {
		final List<Object> handled = new ArrayList<>();

		Processor(PacketReadThread thread) {
			super(thread);
		}

		protected void handle(Ping ping) {
			handled.add(ping.value);
		}

		protected void handle(Chat chat) {
			// "boom" makes the handler throw, to show that a failure is logged and the packets
			// after it are still handled.
			if (chat.text.equals("boom"))
				throw new IllegalStateException("handler failed");
			handled.add(chat.text);
		}
	}

	private final List<LogRecord> logged = new ArrayList<>();
	private final List<String> stats = new ArrayList<>();
	/**
	 * Receives every IOException the reader passes to its error callback.
	 */
	private final List<IOException> errors = new ArrayList<>();

	@BeforeClass
	public static void registerPackets() {
		Packet.register(1, Ping.class);
		Packet.register(2, Chat.class);
		Packet.register(3, Unhandled.class);
	}

	@After
	public void restoreLogger() {
		ThreadStatics.setLogger(Logger.getLogger("Syniobots"));
	}

	/** Packet ids as bytes, ints and strings as the packets write them. */
	private static byte[] stream(Object... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object value : values) {
			if (value instanceof Byte)
				out.writeByte((Byte) value);
			else if (value instanceof Integer)
				out.writeInt((Integer) value);
			else
				out.writeUTF((String) value);
		}
		return bytes.toByteArray();
	}

	private PacketReadThread readAll(byte[] stream) throws InterruptedException {
		// The second argument is the error callback. The stats listener records the class name and
		// byte count of each packet read; packetWritten stays empty because nothing is sent.
		PacketReadThread thread = new PacketReadThread(new ByteArrayInputStream(stream), errors::add, new IStatsListener() {
			@Override
			public void packetWritten(int bytesWritten, Class<? extends Packet> theClass) {
			}

			@Override
			public void packetRead(int bytesRead, Class<? extends Packet> theClass) {
				stats.add(theClass.getSimpleName() + " " + bytesRead);
			}
		});
		thread.start();
		// The 10-second limit keeps a stuck reader from hanging the test.
		thread.join(10000);
		return thread;
	}

	private Processor processAll(PacketReadThread thread) {
		Logger logger = Logger.getAnonymousLogger();
		// Stops records from reaching parent handlers, so they go only into logged.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		ThreadStatics.setLogger(logger);
		Processor processor = new Processor(thread);
		processor.processPackets();
		return processor;
	}

	@Test
	public void packetsReachTheirHandlersInOrder() throws Exception {
		// Ping is 1 id byte plus a 4-byte int, 5 bytes. Chat "hi" is 1 id byte plus a 2-byte
		// length plus 2 bytes, also 5. The end of the stream arrives as one EOFException through
		// errors rather than being thrown.
		Processor processor = processAll(readAll(stream((byte) 1, 7, (byte) 2, "hi", (byte) 1, 8)));

		assertEquals(Arrays.asList(7, "hi", 8), processor.handled);
		assertEquals(Arrays.asList("Ping 5", "Chat 5", "Ping 5"), stats);
		assertEquals(1, errors.size());
		assertEquals(EOFException.class, errors.get(0).getClass());
	}

	@Test
	public void unhandledAndFailingPacketsAreLoggedAndTheRestProcessed() throws Exception {
		// Expected: the Unhandled packet is logged as unexpected, and the exception from "boom" is
		// logged as the record's thrown value. The final Ping is still handled, giving two
		// records.
		Processor processor = processAll(readAll(stream((byte) 3, (byte) 2, "boom", (byte) 1, 9)));

		assertEquals(Arrays.asList(9), processor.handled);
		assertEquals(2, logged.size());
		assertEquals("received unexpected packet 3: Unhandled", logged.get(0).getMessage());
		assertEquals("handler failed", logged.get(1).getThrown().getMessage());
	}

	@Test
	public void unknownPacketIdEndsTheReading() throws Exception {
		// Id 99 is not registered, so reading stops with an IOException naming it, and the Ping
		// after it never arrives.
		Processor processor = processAll(readAll(stream((byte) 1, 4, (byte) 99, (byte) 1, 5)));

		assertEquals(Arrays.asList(4), processor.handled);
		assertTrue(errors.get(0).getMessage().contains("99"));
	}
}

/*
 * Drives Swing from a test thread and records console output. onEdt runs work on the event
 * dispatch thread and hands back its result. awaitWindow and await poll every 50 ms until a
 * 30-second limit passes. awaitOptionPane combines awaitWindow with the recursive components
 * search to reach the first JOptionPane of a showing dialog, which answer then sets.
 * CapturedOutput swaps System.out for a stream that feeds both the previous stream and an
 * in-memory copy, until close puts the previous stream back.
 */
package bone008.syniobots.launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds and answers the launcher's windows, and records what is printed, for the launcher tests.
 */
final class SwingSupport {

	/**
	 * Limit in milliseconds, shared by awaitWindow and await, after which they fail with an
	 * AssertionError.
	 */
	private static final long TIMEOUT_MILLIS = 30000;

	private SwingSupport() {
	}

	/**
	 * On the event thread the action is called directly, because SwingUtilities.invokeAndWait
	 * throws when called from that thread. Elsewhere the FutureTask carries the return value back
	 * through get, and an exception thrown by the action arrives wrapped in an ExecutionException.
	 * invokeAndWait blocks until the action returns, which is why actions that open a modal dialog
	 * go through later instead.
	 */
	static <T> T onEdt(Callable<T> action) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return action.call();
		FutureTask<T> task = new FutureTask<>(action);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Runs the action later on the event thread, for actions that open a modal dialog. */
	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/**
	 * Searches depth-first, checking the root before its children, so index 0 is the first match
	 * in that order. Returns an empty list when nothing matches.
	 */
	static <T extends Component> List<T> components(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(components(child, type));
		return found;
	}

	/**
	 * Windows are read on the event thread, and only showing ones are tested. The first match in
	 * Window.getWindows order is returned.
	 */
	static Window awaitWindow(Predicate<Window> test) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (System.currentTimeMillis() < end) {
			Window match = onEdt(() -> {
				for (Window window : Window.getWindows())
					if (window.isShowing() && test.test(window))
						return window;
				return null;
			});
			if (match != null)
				return match;
			Thread.sleep(50);
		}
		throw new AssertionError("window did not appear");
	}

	static JOptionPane awaitOptionPane() throws Exception {
		// The predicate already runs the pane search once to pick the dialog. The search then runs
		// again on the found dialog to return its first pane.
		Window dialog = awaitWindow(w -> w instanceof JDialog && !components(w, JOptionPane.class).isEmpty());
		return components(dialog, JOptionPane.class).get(0);
	}

	/** Answers the dialog as if the user pressed the option's button. */
	static void answer(JOptionPane pane, int option) throws Exception {
		onEdt(() -> {
			// The int is boxed to an Integer before it is stored as the pane's value.
			pane.setValue(option);
			return null;
		});
	}

	/**
	 * The condition is checked before the deadline, so one that already holds returns at once
	 * without sleeping. It runs on the caller's thread, not the event thread.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(50);
		}
	}

	/**
	 * Copies everything printed to System.out, while still printing it.
	 */
	static final class CapturedOutput implements AutoCloseable {
		/**
		 * Captured when the object is built, so nested captures restore the stream that was active
		 * before them rather than the console.
		 */
		private final PrintStream original = System.out;
		private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

		CapturedOutput() {
			// The true flag turns on autoflush for println, so lines reach the copy without an
			// explicit flush.
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					// Single bytes are routed through the array overload, so both paths print and
					// copy alike.
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] buf, int off, int len) {
					// Only the copy is locked, because printing threads and text or reset may use
					// it at the same time.
					original.write(buf, off, len);
					synchronized (copy) {
						copy.write(buf, off, len);
					}
				}
			}, true));
		}

		String text() {
			synchronized (copy) {
				// Decodes with the platform default charset.
				return copy.toString();
			}
		}

		/**
		 * Matches a substring anywhere in the whole captured text, so output from before the last
		 * reset counts too. Call reset first to wait only for new output.
		 */
		void awaitLine(String line) throws Exception {
			await(() -> text().contains(line));
		}

		void reset() {
			synchronized (copy) {
				copy.reset();
			}
		}

		@Override
		public void close() {
			// The captured copy stays readable after close.
			System.setOut(original);
		}
	}
}

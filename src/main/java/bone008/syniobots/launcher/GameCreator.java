/*
 * Runs the update check and then starts the game as a separate Java process, on its own thread so
 * the caller is not blocked. launchGame wraps the directory, user name, extra arguments and two
 * callbacks in an instance and starts it. run asks GameUpdater to update, reads the installed
 * metadata, builds the java command line and starts the process, then echoes its output. Both
 * callbacks are invoked from this worker thread.
 */
package bone008.syniobots.launcher;

import bone008.syniobots.shared.locale.LocaleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class GameCreator implements Runnable{
	
	/**
	 * Receives a text describing why the update or the launch failed.
	 */
	public static interface FailureCallback{
		void onFail(String message);
	}
	
	
	private final File gameDir;
	private final String[] parentProgramArgs;
	private final String username;
	
	private final Runnable successCallback;
	private final FailureCallback failCallback;
	
	
	
	private GameCreator(File gameDirectory, String[] javaArgs, String username,
			Runnable successCallback, FailureCallback failCallback) {
		this.gameDir = gameDirectory;
		this.parentProgramArgs = javaArgs;
		this.username = username;
		
		this.successCallback = successCallback;
		this.failCallback = failCallback;
	}

	
	
	/**
	 * Returns at once; each call starts a new thread.
	 */
	public static void launchGame(File gameDirectory, String username, String[] javaArgs, Runnable successCallback, FailureCallback failCallback) {
		GameCreator creator = new GameCreator(gameDirectory, javaArgs, username, successCallback, failCallback);
		
		(new Thread(creator)).start();
	}

	
	
	@Override
	public void run() {
		// do the update
		boolean canProceed = GameUpdater.doUpdateRoutine(gameDir, username);

		// False means no usable installation remains, so nothing is launched; GameUpdater leaves
		// the reason in lastError.
		if (!canProceed) {
			failCallback.onFail(GameUpdater.lastError);
			return;
		}

		// execute the java process
		MainGameMetadata metadata = GameUpdater.extractMetadata(gameDir);
		if (metadata == null) {
			failCallback.onFail("Unable to create working game installation!");
			return;
		}
		
		System.out.println("Launching game version " + metadata.getVersion() + " now ...");
		
		// Uses the java binary of the running JVM, so the game starts on the launcher's runtime.
		String javaCmd = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

		List<String> procArgs = new LinkedList<String>();
		procArgs.add(javaCmd);
		// The game jar comes first, then the metadata entries joined by the path separator, e.g.
		// entries lib/a.jar and lib/b.jar give syniobots.jar:lib/a.jar:lib/b.jar on Unix.
		procArgs.addAll(Arrays.asList("-cp", metadata.getClasspathString("syniobots.jar").toString()));
		procArgs.addAll(Arrays.asList("bone008.syniobots.GLLauncher", username, LocaleManager.getActiveLocale().id));
		procArgs.addAll(Arrays.asList(parentProgramArgs));
		// Merging stderr into stdout lets the single reader below drain all output.
		ProcessBuilder builder = new ProcessBuilder(procArgs).directory(gameDir).redirectErrorStream(true);
		
		System.out.println("run command: " + Arrays.toString(builder.command().toArray()));
		try {
			Process process = builder.start();
			// the launcher closes only once the game has started
			successCallback.run();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Loops until the process closes its output, so this thread lives as long as the game.
			while ((line = reader.readLine()) != null) {
				System.out.println(". " + line); // slightly indented
			}
			
			process.waitFor();
			System.out.println("Ended with exit value " + process.exitValue());
			
		} catch (IOException e) {
			e.printStackTrace();
			failCallback.onFail("Unable to start the game!\n" + e);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		

	}
	
}

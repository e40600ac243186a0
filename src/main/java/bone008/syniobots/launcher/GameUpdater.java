/*
 * Keeps the local game installation current against a version server and reads the installed
 * game's metadata. doUpdateRoutine takes the installed version from extractMetadata and sends it
 * to the server along with the user name and launcher version. When the server reports a newer
 * version and the user agrees, downloadUpdate streams a zip straight into the game directory.
 * Failures are reported through the shared static lastError, which callers read after a false
 * result. A progress window shows the speed and lets the user cancel; checkInterrupted turns a
 * cancel into an InterruptedIOException.
 */
package bone008.syniobots.launcher;

import bone008.syniobots.shared.Constants;
import bone008.syniobots.shared.locale.Msg;
import bone008.syniobots.shared.util.CountingInputStream;
import bone008.syniobots.shared.util.GenericUtil;
import bone008.syniobots.shared.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

class GameUpdater {
	
	private GameUpdater(){ }

	/**
	 * Used for the copy buffer, the input buffer and the size observer alike.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 16384; //1024*16

	/**
	 * Written only on failure paths, so after a success it may still hold an older message.
	 */
	public static String lastError = "";
	
	/**
	 * Performs the update routine. If it returns {@code false} then
	 * {@link #lastError} should contain a meaningful error message.
	 * 
	 * @param gameDir
	 *            the game directory to use
	 * @param username
	 *            the username to transfer to the server for reference purposes
	 * @return {@code false} if the update failed and the game can't be started,
	 *         or {@code true} if it succeeded or no update was needed
	 */
	public static boolean doUpdateRoutine(File gameDir, String username) {
		// Null (no jar, no metadata entry or unparseable metadata) counts as no installation and
		// is sent as version none.
		MainGameMetadata metadata = extractMetadata(gameDir);
		boolean hasWorkingInstallation = metadata != null;
		String version = hasWorkingInstallation ? metadata.getVersion() : "none";

		try {
			System.out.println("Checking for update (current version: " + version + ") ...");

			// Each value is URL-encoded so spaces or ampersands in a name can't break the query;
			// e.g. a b becomes a+b.
			String searchString = "name=" + URLEncoder.encode(username, "UTF-8");
			searchString += "&version=" + URLEncoder.encode(version, "UTF-8");
			searchString += "&launcher-version=" + URLEncoder.encode(Constants.LAUNCHER_VERSION, "UTF-8");

			URLConnection connection = new URL("http://launcher-host.example/checkversion.php?" + searchString)
					.openConnection();
			String response = IOUtil.readStreamToString(connection.getInputStream());
			// format is <up-to-date>|<version>|<zip-url>

			StringTokenizer respTokens = new StringTokenizer(response, "|");
			// parseBoolean gives true only for the text true in any case; anything else means an
			// update is needed. A reply false|1.4|<zip url> gives newVersion 1.4.
			boolean versionCorrect = Boolean.parseBoolean(respTokens.nextToken());

			System.out.println(versionCorrect ? "--> Game is up to date!" : "--> Game needs an update!");
			if (versionCorrect)
				return true;

			String newVersion = respTokens.nextToken().trim();
			URL url = new URL(respTokens.nextToken().trim());

			// ask user for permission to update, if there is an existing
			// installation
			if (hasWorkingInstallation) {
				int userChoice = JOptionPane.showConfirmDialog(null,
						Msg.translate("launcher.update.confirm", newVersion),
						Msg.translate("launcher.update.update"), JOptionPane.YES_NO_OPTION);

				if (userChoice != JOptionPane.YES_OPTION) {
					System.out.println("Updated denied by user!");
					// Declining still returns true, so the older installed version gets launched.
					return true;
				}
			}

			// now download the update
			return downloadUpdate(gameDir, newVersion, url);

		} catch (NoSuchElementException e) {
			// A failed check still allows launching when an older installation exists; lastError
			// is set anyway, but callers read it only on false.
			lastError = "Invalid server response while checking for update: incorrect tokens!";
			System.err.println("Invalid server response: incorrect tokens!");
			e.printStackTrace();
			return hasWorkingInstallation;
		} catch (MalformedURLException e) {
			lastError = "Invalid server response while checking for update: malformed download url!";
			System.err.println("Invalid server response: malformed download url!");
			e.printStackTrace();
			return hasWorkingInstallation;
		} catch (IOException e) {
			lastError = "There was an error while looking for an update!\n" + e;
			System.err.println("Error while looking for update:");
			e.printStackTrace();
			return hasWorkingInstallation;
		}
	}
	
	
	private static boolean downloadUpdate(File gameDir, String newVersion, URL url){
		final UpdaterFrame visual = new UpdaterFrame(newVersion);
		
		ZipInputStream zipStream = null;
		BufferedOutputStream fileOut = null;
		
		try {
			System.out.println("Downloading version " + newVersion + " from " + url + " ...");
			
			URLConnection fileDownload = url.openConnection();
			// Timeouts in milliseconds: 8 s to connect, 5 s per read.
			fileDownload.setConnectTimeout(8000);
			fileDownload.setReadTimeout(5000);
			
			final long startTime = System.currentTimeMillis();
			// getContentLength gives -1 when the server sends no length, and that value is passed
			// on as the total.
			final int totalSize = fileDownload.getContentLength();
			CountingInputStream dlStream = new CountingInputStream(fileDownload.getInputStream());
			dlStream.setSizeObserver(DOWNLOAD_BUFFER_SIZE, new CountingInputStream.SizeObserver() {
				@Override
				public void onSizeUpdate(int newSize) {
					long now = System.currentTimeMillis();
					// Bytes per second so far; e.g. 32768 bytes after 2000 ms gives 16384. The
					// guard prevents division by zero when no millisecond has passed.
					long bps = now > startTime ? newSize * 1000L / (now - startTime) : 0;
					visual.setProgress(newSize, totalSize, bps);
				}
			});
			
			System.out.println("Downloading " + GenericUtil.formatBytes(totalSize) + " (compressed size) ...");
			
			gameDir.getParentFile().mkdirs();
			
			byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
			zipStream = new ZipInputStream(new BufferedInputStream(dlStream, DOWNLOAD_BUFFER_SIZE));
			
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				// Cancellation is polled between entries and after each written chunk.
				checkInterrupted(visual);
				// Throws IOException when an entry resolves outside the game directory, ending the
				// whole download as an error.
				File unpackedFile = resolveEntryFile(gameDir, entry.getName());
				
				if (entry.isDirectory()) {
					// files and directories belong to the same "namespace", so in the unlikely case that
					// there is an existing file where we want to make the directory, delete that file
					if (unpackedFile.isFile()) unpackedFile.delete(); 
					unpackedFile.mkdirs();
					continue;
				}
				
				System.out.println(String.format("Current file: %s (%s)", entry.getName(),
						GenericUtil.formatBytes(entry.getSize())));
				
				if (unpackedFile.exists()) unpackedFile.delete();
				unpackedFile.getParentFile().mkdirs();
				unpackedFile.createNewFile();
				
				int sread;
				fileOut = new BufferedOutputStream(new FileOutputStream(unpackedFile), DOWNLOAD_BUFFER_SIZE);
				
				// On a ZipInputStream, read returns -1 at the end of the current entry, so this
				// loop copies exactly one file.
				while ((sread = zipStream.read(buffer, 0, DOWNLOAD_BUFFER_SIZE)) != -1) {
					fileOut.write(buffer, 0, sread);
					checkInterrupted(visual);
				}
				
				fileOut.close();
			}
			
			System.out.println("Download complete!");
			return true;
			
		} catch (InterruptedIOException e) {
			lastError = "Update was cancelled!";
			System.out.println("Update was cancelled by user!");
			return false;
		} catch (IOException e) {
			lastError = "Error while downloading update:\n" + e;
			System.err.println("Error while downloading update:");
			e.printStackTrace();
			return false;
			
		} finally {
			if (zipStream != null)
				try {
					zipStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fileOut != null)
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			visual.dispose();
		}
	}
	
	
	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first; with base
	 * /games/sb, entry ../x resolves to /games/x and is rejected. The separator-terminated prefix
	 * keeps /games/sb2 from matching /games/sb.
	 */
	private static File resolveEntryFile(File baseDir, String entryName) throws IOException {
		File unpackedFile = new File(baseDir, entryName);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = unpackedFile.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
			throw new IOException("Archive entry is outside of the game directory: " + entryName);
		return unpackedFile;
	}
	
	
	private static void checkInterrupted(UpdaterFrame visual) throws InterruptedIOException{
		if(visual.isUserInterrupted()) throw new InterruptedIOException("cancelled by user");
	}
	
	
	/**
	 * Returns null when syniobots.jar is missing or unreadable, when it has no metadata entry, or
	 * when the metadata can't be parsed.
	 */
	public static MainGameMetadata extractMetadata(File gameDir) {
		MainGameMetadata meta = null;
		
		JarFile gameJar = null;
		try {
			gameJar = new JarFile(new File(gameDir, "syniobots.jar"));
			
			ZipEntry entry = gameJar.getEntry("metadata");
			if (entry != null) {
				String metaContent = IOUtil.readStreamToString(gameJar.getInputStream(entry));
				if (metaContent != null) meta = new MainGameMetadata(metaContent);
			}

		} catch (IOException e) {
			return null;
		} catch (MainGameMetadata.UnexpectedMetaException e) {
			System.err.println("error parsing game metadata:");
			e.printStackTrace();
			return null;
		} finally {
			if (gameJar != null)
				try {
					gameJar.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return meta;
	}
	
}

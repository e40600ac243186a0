/*
 * Stand-in for the game's update server, which is not part of this project. It offers one game
 * version: /checkversion.php answers whether the asked version is that one, and the download URL
 * serves a zip built for it, holding the game jar (its metadata and the stand-in game, GLLauncher)
 * and a library jar in place of the game's assets. The launcher reaches it through the JVM's proxy
 * settings, so the host names in its code stay as they are.
 *
 * Usage: UpdateServer <version> <port> [--bytes-per-second N]
 */
package bone008.syniobots;

import bone008.syniobots.shared.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer
{
	private static final String DOWNLOAD_PATH = "/download/syniobots.zip";
	private static final int ASSETS_SIZE = 256 * 1024;

	private final HttpServer server;
	private final String version;
	private final int bytesPerSecond;
	private final byte[] gameZip;
	private final AtomicInteger downloads = new AtomicInteger();

	/**
	 * @param port the port on 127.0.0.1, or 0 for any free one
	 * @param bytesPerSecond the download speed, or 0 for no limit
	 */
	public UpdateServer(String version, int port, int bytesPerSecond) throws IOException
	{
		this.version = version;
		this.bytesPerSecond = bytesPerSecond;
		this.gameZip = buildGameZip(version);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/checkversion.php", this::checkVersion);
		server.createContext(DOWNLOAD_PATH, this::download);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** How many downloads of the zip have been started. */
	public int getDownloadCount()
	{
		return downloads.get();
	}

	public void stop()
	{
		server.stop(0);
	}

	/**
	 * Answers in the form up-to-date|version|zip-url.
	 */
	private void checkVersion(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		boolean upToDate = version.equals(query.get("version"));
		System.out.println("version check by " + query.get("name") + " (game " + query.get("version") + ", launcher "
				+ query.get("launcher-version") + "): " + (upToDate ? "up to date" : "offering " + version));
		String url = "http://" + Constants.LAUNCHER_UPDATE_HOST + DOWNLOAD_PATH;
		byte[] answer = (upToDate + "|" + version + "|" + url).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private void download(HttpExchange exchange) throws IOException
	{
		downloads.incrementAndGet();
		System.out.println("sending version " + version + " (" + gameZip.length + " bytes)");
		exchange.sendResponseHeaders(200, gameZip.length);
		int chunk = bytesPerSecond > 0 ? Math.max(1, bytesPerSecond / 10) : gameZip.length;
		try (OutputStream out = exchange.getResponseBody())
		{
			for (int offset = 0; offset < gameZip.length; offset += chunk)
			{
				out.write(gameZip, offset, Math.min(chunk, gameZip.length - offset));
				out.flush();
				if (bytesPerSecond > 0)
					Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e)
		{
			System.out.println("download aborted: " + e);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException
	{
		Map<String, String> values = new HashMap<>();
		if (rawQuery == null)
			return values;
		for (String pair : rawQuery.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	/**
	 * The zip the launcher unpacks into the game folder: syniobots.jar with the metadata (version,
	 * then the classpath) and the stand-in game's class, and lib/assets.jar.
	 */
	private static byte[] buildGameZip(String version) throws IOException
	{
		byte[] assets = new byte[ASSETS_SIZE];
		new Random().nextBytes(assets);
		Map<String, byte[]> assetsJar = new LinkedHashMap<>();
		assetsJar.put("assets.bin", assets);

		Map<String, byte[]> gameJar = new LinkedHashMap<>();
		gameJar.put("metadata", (version + "\nlib/assets.jar\n").getBytes(StandardCharsets.UTF_8));
		try (InputStream gameClass = UpdateServer.class.getResourceAsStream("GLLauncher.class"))
		{
			gameJar.put("bone008/syniobots/GLLauncher.class", readAll(gameClass));
		}

		Map<String, byte[]> zip = new LinkedHashMap<>();
		zip.put("syniobots.jar", zip(gameJar));
		zip.put("lib/", null);
		zip.put("lib/assets.jar", zip(assetsJar));
		return zip(zip);
	}

	/**
	 * Zips the entries in order, stored with their sizes in the headers; a null content makes a
	 * folder entry.
	 */
	private static byte[] zip(Map<String, byte[]> entries) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes))
		{
			for (Map.Entry<String, byte[]> entry : entries.entrySet())
			{
				byte[] content = entry.getValue() == null ? new byte[0] : entry.getValue();
				ZipEntry zipEntry = new ZipEntry(entry.getKey());
				CRC32 crc = new CRC32();
				crc.update(content);
				zipEntry.setMethod(ZipEntry.STORED);
				zipEntry.setSize(content.length);
				zipEntry.setCrc(crc.getValue());
				out.putNextEntry(zipEntry);
				out.write(content);
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 2 && !(args.length == 4 && args[2].equals("--bytes-per-second")))
		{
			System.err.println("usage: UpdateServer <version> <port> [--bytes-per-second N]");
			System.exit(2);
		}
		int bytesPerSecond = args.length == 4 ? Integer.parseInt(args[3]) : 0;
		UpdateServer server = new UpdateServer(args[0], Integer.parseInt(args[1]), bytesPerSecond);
		System.out.println("Update server stand-in offering version " + args[0] + " on 127.0.0.1:" + server.getPort());
	}
}

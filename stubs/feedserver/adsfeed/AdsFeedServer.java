/*
 * Stand-in for the ads feed server of the hot-apps screen (TopAppsActivity), which can't be had
 * here: a small HTTP server on 127.0.0.1 that serves the files of a folder, by default
 * stubs/feedserver/www with feed.json and the icons and banners it names. Images go out typed
 * application/octet-stream, so that URL.getContent() on the JVM gives a stream as a phone does.
 */
package adsfeed;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdsFeedServer {

	public static final File DEFAULT_ROOT = new File("stubs/feedserver/www");

	private final HttpServer server;

	/** Serves root on a free port of 127.0.0.1 until stop(). */
	public AdsFeedServer(File root) throws IOException {
		final File base = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
			if (!file.toPath().startsWith(base.toPath()) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type",
					file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** The address of the feed. */
	public String getFeedUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.json";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AdsFeedServer server = new AdsFeedServer(args.length > 0 ? new File(args[0]) : DEFAULT_ROOT);
		System.out.println("ads feed at " + server.getFeedUrl());
	}
}

/*
 * Stand-in for the feed server: answers GET /Home/HoofdCategorieen?lang=nl|de with that
 * language's feed_<lang>.json from its data folder, and any other path with the file under that
 * path in the folder (the icons and pictures), or 404. It listens on 127.0.0.1:8066; the hosts
 * file beside it points the app's feed host there.
 * Run: java stubs/server/feedserver/FeedServer.java stubs/feed
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

	public static HttpServer start(final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8066), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			File file = path.equals("/Home/HoofdCategorieen") && query != null && query.startsWith("lang=")
					? new File(dataDir, "feed_" + query.substring(5) + ".json")
					: new File(dataDir, path);
			if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
	}
}

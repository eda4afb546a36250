/*
 * Stand-in for the maker's apps server, which no run here can reach. On loopback it answers
 * GET /api/apps.php with the app list in <folder>/apps.json, {"apps":[{"app":{"id":..,"package":..,
 * "title":..,"desc":..}}, ...]}, and GET /images/<id>.png with <folder>/images/<id>.png; anything
 * else, or what the folder lacks, is a 404. Icons go out as application/octet-stream: for image/png
 * the JDK's URLConnection.getContent(), which MoreCoolAppsActivity reads them with, gives an
 * ImageProducer where Android gives the stream, so under Robolectric no icon would load.
 * Start: java -cp target/classes appsserver.AppsServer <folder> [port], then run the app with
 * -Dapps.server=http://127.0.0.1:<port>.
 */
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppsServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				File file = null;
				if (path.equals("/api/apps.php"))
					file = new File(folder, "apps.json");
				else if (path.matches("/images/[^/]+\\.png"))
					file = new File(folder, path.substring(1));
				if (file == null || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png")
							? "application/octet-stream" : "application/json");
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream out = exchange.getResponseBody()) {
						Files.copy(file.toPath(), out);
					}
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("serving " + args[0] + " on http://127.0.0.1:"
				+ server.getAddress().getPort());
	}
}

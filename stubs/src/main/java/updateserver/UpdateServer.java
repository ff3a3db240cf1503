/*
 * Stand-in for the game's update server (not reachable from here): it listens on 127.0.0.1 and, for
 * each version it is given, serves the update description (the MD5 of the game library and the URL of
 * the zip that holds it) at <path>/<version>.xml and that zip at <path>/<version>.zip; else 404.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {

	private final HttpServer server;
	private final Map<String, String> soMd5s = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> zips = new ConcurrentHashMap<String, byte[]>();

	public UpdateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves to clients of version ver the MD5 of the game library and the zip that holds it. */
	public void publish(String ver, String soMd5, byte[] zip) {
		soMd5s.put(ver, soMd5);
		zips.put(ver, zip);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String ver = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
		byte[] body = null;
		if (name.endsWith(".xml") && soMd5s.containsKey(ver)) {
			String zipUrl = "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ path.substring(0, path.length() - ".xml".length()) + ".zip";
			body = ("<update><so><md5>" + soMd5s.get(ver) + "</md5><url>" + zipUrl + "</url></so></update>")
					.getBytes(StandardCharsets.UTF_8);
		} else if (name.endsWith(".zip")) {
			body = zips.get(ver);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}

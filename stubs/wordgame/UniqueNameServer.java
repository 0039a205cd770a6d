package wordgame;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's server, on loopback: answers every GET with a new unique name as
 * {"unik_user": "..."}. Clients reach it as their HTTP proxy (http.proxyHost / http.proxyPort).
 */
public class UniqueNameServer {
	public static HttpServer start(int port) throws Exception {
		AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("{\"unik_user\": \"player" + count.incrementAndGet() + "\"}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}

package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the promo server at http://promo-server.example/ (CrossPromoRequestBuilder): on
 * 127.0.0.1 it answers GET /promo_advertises?format=json with promo_advertises.json and serves the
 * images in images/, both from stubs/promo-server under the working directory (the project root).
 * Anything else gets 404. Start: java stubs/promo-server/PromoServer.java [port, default 80]
 */
public class PromoServer {

	private static final Path DIR = Paths.get("stubs", "promo-server");

	private static HttpServer sServer;

	public static void main(final String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	public static synchronized void start(final int port) throws IOException {
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		sServer.createContext("/", PromoServer::handle);
		sServer.start();
	}

	public static synchronized void stop() {
		sServer.stop(0);
	}

	private static void handle(final HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Path file = null;
		String type = "image/png";
		if (path.equals("/promo_advertises") && "format=json".equals(uri.getQuery())) {
			file = DIR.resolve("promo_advertises.json");
			type = "application/json";
		} else if (path.matches("/images/[\\w-]+\\.png")) {
			file = DIR.resolve(path.substring(1));
		}
		if (!"GET".equals(exchange.getRequestMethod()) || file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}

// Stand-in for the game's word server (words.example, tabu-words.example), which can't be had
// here. It answers /tabu/getX.php with {"data":[{"word":…}, …]} from the list stubs/words/x.txt:
// one entry a line, the word first, then its taboo words as tabu1…tabu5, all split by commas.
// An unknown list is a 404. The app reaches it through the JVM's http.proxyHost/http.proxyPort.
// Start it from the project folder: java stubs/server/wordserver/WordServer.java [port]
package wordserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordServer {

	private static final Pattern LIST = Pattern.compile("/tabu/get(\\w+)\\.php");

	/** Serves on 127.0.0.1 at port, or at a free port for 0; the server's address tells which. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", WordServer::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Matcher m = LIST.matcher(exchange.getRequestURI().getPath());
		Path list = m.matches()
				? Paths.get("stubs", "words", m.group(1).toLowerCase(Locale.ROOT) + ".txt")
				: null;
		int status = 404;
		String body = "unknown list";
		if (list != null && Files.isRegularFile(list)) {
			StringBuilder json = new StringBuilder("{\"data\":[");
			for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
				if (line.isBlank())
					continue;
				String[] fields = line.split(",");
				json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
				json.append("\"word\":\"").append(fields[0].trim()).append('"');
				for (int i = 1; i < fields.length; i++)
					json.append(",\"tabu").append(i).append("\":\"").append(fields[i].trim()).append('"');
				json.append('}');
			}
			status = 200;
			body = json.append("]}").toString();
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Word server on " + server.getAddress());
	}
}

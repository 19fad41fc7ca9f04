// Stand-in (stubs/) for the app's web service (the server that WebServiceUrl names can't be had
// here): a small HTTP server on the JDK alone, bound to 127.0.0.1, that answers the three GETs the
// app makes from the data files beside it (remedios.csv, centros.csv, estoque.csv), as JSON arrays
// sent as ISO-8859-1. Run it alone with: java stubs/host/stubs/ServidorWS.java [port] [data dir]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class ServidorWS {
	private final List<String[]> remedios;
	private final List<String[]> centros;
	private final List<String[]> estoque;
	private final HttpServer server;

	public ServidorWS(int porta, Path dados) throws IOException {
		remedios = le(dados.resolve("remedios.csv"));
		centros = le(dados.resolve("centros.csv"));
		estoque = le(dados.resolve("estoque.csv"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.createContext("/ws/ws_remedios.php", t -> responde(t, remedios()));
		server.createContext("/ws/ws_centros.php", t -> responde(t, centros()));
		server.createContext("/ws/ws_remedios_todos.php", t -> responde(t, disponibilidade(parametro(t, "id_remedio"))));
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ServidorWS ws = new ServidorWS(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/host/stubs"));
		System.out.println("Web service stand-in: " + ws.url());
	}

	/** The base URL, ending in /ws/. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ws/";
	}

	public void para() {
		server.stop(0);
	}

	private String remedios() {
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (String[] r : remedios) {
			json.add("{\"id\":" + r[0] + ",\"label\":" + texto(r[1]) + ",\"mensagem\":"
					+ (r[2].equals("null") ? "null" : texto(r[2])) + ",\"cadastro\":" + texto(r[3]) + "}");
		}
		return json.toString();
	}

	private String centros() {
		StringJoiner json = new StringJoiner(",", "[", "]");
		for (String[] c : centros) {
			json.add("{\"id\":" + c[0] + ",\"label\":" + texto(c[1]) + ",\"lat\":" + c[2] + ",\"lng\":" + c[3] + "}");
		}
		return json.toString();
	}

	/** Every centre's stock of the medicine asked (0 where it has none); [] for an unknown medicine. */
	private String disponibilidade(String idRemedio) {
		StringJoiner json = new StringJoiner(",", "[", "]");
		if (remedios.stream().noneMatch(r -> r[0].equals(idRemedio))) {
			return json.toString();
		}
		for (String[] c : centros) {
			String qtde = "0";
			for (String[] e : estoque) {
				if (e[0].equals(idRemedio) && e[1].equals(c[0])) {
					qtde = e[2];
				}
			}
			json.add("{\"lat\":" + c[2] + ",\"lng\":" + c[3] + ",\"qtde\":" + qtde + "}");
		}
		return json.toString();
	}

	private static String parametro(HttpExchange t, String nome) {
		String query = t.getRequestURI().getRawQuery();
		for (String par : query == null ? new String[0] : query.split("&")) {
			String[] nv = par.split("=", 2);
			if (nv[0].equals(nome) && nv.length == 2) {
				return URLDecoder.decode(nv[1], StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static void responde(HttpExchange t, String json) throws IOException {
		byte[] corpo = json.getBytes(StandardCharsets.ISO_8859_1);
		t.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
		t.sendResponseHeaders(200, corpo.length);
		try (OutputStream os = t.getResponseBody()) {
			os.write(corpo);
		}
	}

	private static String texto(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static List<String[]> le(Path arquivo) throws IOException {
		List<String> texto = Files.readAllLines(arquivo, StandardCharsets.UTF_8);
		List<String[]> linhas = new ArrayList<String[]>();
		// The first line names the columns.
		for (String linha : texto.subList(1, texto.size())) {
			if (!linha.isBlank()) {
				linhas.add(linha.split(";", -1));
			}
		}
		return linhas;
	}
}

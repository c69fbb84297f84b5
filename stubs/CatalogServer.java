/*
 * Stand-in for the MusicHub catalog web API (Constants.BASE_URL), which can't be had here.
 * Serves, from stubs/catalog.tsv and the one-colour placeholder pictures in stubs/img:
 *   GET /api/albums        {"albums":[{"id","title","coverurl"}]}
 *   GET /api/album/<name>  {"music":[{"title","url","albumid"}]}, the songs whose albumid is <name>
 *   GET /img/<file>        a cover picture
 * "{base}" in the data stands for this server's own address. Start from the project's root:
 *   java stubs/CatalogServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {
    static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", CatalogServer::handle);
        server.start();
        System.out.println("catalog stub on http://127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(); // percent-decoded
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/api/albums")) {
            body = list("albums", "album", null, base);
        } else if (path.startsWith("/api/album/")) {
            body = list("music", "song", path.substring("/api/album/".length()), base);
        } else if (path.startsWith("/img/")) {
            Path picture = DIR.resolve("img").resolve(Paths.get(path.substring(5)).getFileName());
            body = Files.isRegularFile(picture) ? Files.readAllBytes(picture) : null;
            type = "image/png";
        }
        int status = body == null ? 404 : 200;
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /** The rows of one kind as {"key":[...]}; songs only of the album named, when one is. */
    static byte[] list(String key, String kind, String album, String base) throws IOException {
        String[] names = kind.equals("album") ? new String[]{"id", "title", "coverurl"} : new String[]{"title", "url", "albumid"};
        StringBuilder json = new StringBuilder("{\"" + key + "\":[");
        for (String line : Files.readAllLines(DIR.resolve("catalog.tsv"))) {
            String[] fields = line.replace("{base}", base).split("\t");
            if (!fields[0].equals(kind) || (album != null && !fields[3].equals(album))) continue;
            json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
            for (int i = 0; i < names.length; i++) {
                String value = fields[i + 1].replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(i == 0 ? "" : ",").append('"').append(names[i]).append("\":\"").append(value).append('"');
            }
            json.append('}');
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }
}

// Stand-in for the unavailable online catalogue server at http://server.example:8888/fs/ (protocol: gaps/7-online.md section 6).
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the catalogue pages the MIDlet's SearchBookOnlineManager requests, and the book files.
 * Usage: {@code java -cp <classes> catalog.CatalogServer [port]}; properties: {@code catalog.port} (default 8888),
 * {@code catalog.data} (default stubs/catalog/data), {@code catalog.version} (v.html answer, default 2:0.6.2).
 */
public final class CatalogServer {

    private static final String BASE = "/fs/";
    private static final String FILES = "b/";

    private final Catalog catalog;
    private final String version;
    private final int port;

    private CatalogServer(Catalog catalog, String version, int port) {
        this.catalog = catalog;
        this.version = version;
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("catalog.port", "8888"));
        File data = new File(System.getProperty("catalog.data", "stubs/catalog/data"));
        Catalog catalog = new Catalog(data);
        CatalogServer handler = new CatalogServer(catalog, System.getProperty("catalog.version", "2:0.6.2"), port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, handler::handle);
        server.start();
        System.out.println("Catalogue stand-in: " + catalog.books.size() + " books from " + data.getAbsolutePath()
                + ", listening on http://127.0.0.1:" + port + BASE);
    }

    private static final class HttpError extends Exception {
        final int code;
        private static final long serialVersionUID = 1L;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        try {
            if (!"GET".equals(ex.getRequestMethod())) throw new HttpError(405, "GET only");
            String page = ex.getRequestURI().getRawPath().substring(BASE.length());
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if (page.startsWith(FILES)) {
                sendFile(ex, page.substring(FILES.length()));
            } else {
                String[] reply = answer(page, p, host(ex));
                send(ex, 200, reply[0], reply[1]);
            }
        } catch (HttpError e) {
            code = e.code;
            send(ex, e.code, "text/plain", e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            System.out.println(code + " " + ex.getRequestURI());
            ex.close();
        }
    }

    /** Returns {content type, body} for a catalogue page. */
    private String[] answer(String page, Map<String, String> p, String host) throws HttpError {
        String json = "application/json";
        String text = "text/plain; charset=windows-1251";
        switch (page) {
            case "s_b.html":
                return new String[] {json, envelope(p, books(page(catalog.searchBooks(q(p), source(p)), p), host, false))};
            case "s_a.html": {
                StringBuilder r = new StringBuilder();
                for (Catalog.Author a : page(catalog.searchAuthors(q(p), source(p)), p)) {
                    if (r.length() > 0) r.append(',');
                    r.append("{\"id\":").append(a.id).append(",\"n\":").append(str(a.name))
                            .append(",\"c\":").append(a.books.size()).append('}');
                }
                return new String[] {json, envelope(p, r.toString())};
            }
            case "a_b.html":
                return new String[] {json, envelope(p, books(page(catalog.authorBooks(num(p, "id", -1)), p), host, false))};
            case "t_d.html": {
                int days = num(p, "d", 1);
                if (days < 1) throw new HttpError(400, "d must be a number of days");
                return new String[] {json, envelope(p, books(page(catalog.topDownloads(days), p), host, false))};
            }
            case "l_c.html":
                return new String[] {json, envelope(p, books(page(catalog.lastCommented(), p), host, true))};
            case "b_c.html": {
                StringBuilder r = new StringBuilder();
                for (String c : catalog.comments(book(p, "id"))) {
                    if (r.length() > 0) r.append(',');
                    r.append("{\"t\":").append(str(c)).append('}');
                }
                return new String[] {json, envelope(p, r.toString())};
            }
            case "d_b.html": {
                Catalog.Book b = book(p, "id");
                catalog.recordDownload(b);
                return new String[] {text, String.valueOf(catalog.downloadCount(b))};
            }
            case "r_b.html": {
                Catalog.Book b = book(p, "bid");
                int rate = num(p, "rate", 0);
                if (rate < 1 || rate > 5) throw new HttpError(400, "rate must be 1..5");
                return new String[] {text, String.valueOf(catalog.rate(b, user(p), rate))};
            }
            case "c_b.html": {
                Catalog.Book b = book(p, "bid");
                String c = p.get("c");
                if (c == null) throw new HttpError(400, "missing c");
                return new String[] {text, String.valueOf(catalog.comment(b, c))};
            }
            case "v.html":
                return new String[] {text, version};
            default:
                throw new HttpError(404, "no page " + page);
        }
    }

    /** The list-page envelope; "u" is the client's id if this server issued it, else a new one. */
    private String envelope(Map<String, String> p, String items) {
        return "{\"u\":" + catalog.userId(p.get("u")) + ",\"r\":[" + items + "]}";
    }

    private String books(List<Catalog.Book> list, String host, boolean lastComment) {
        StringBuilder r = new StringBuilder();
        for (Catalog.Book b : list) {
            if (r.length() > 0) r.append(',');
            r.append("{\"bid\":").append(b.id)
                    .append(",\"t\":").append(str(b.title))
                    .append(",\"l\":").append(str("http://" + host + BASE + FILES + b.file))
                    .append(",\"s\":").append(b.size)
                    .append(",\"aid\":").append(b.authorId)
                    .append(",\"n\":").append(str(b.author))
                    .append(",\"c\":").append(catalog.authors.get(b.authorId).books.size())
                    .append(",\"d\":").append(catalog.downloadCount(b))
                    .append(",\"r\":").append(catalog.average(b))
                    .append(",\"cm\":").append(catalog.commentCount(b));
            Catalog.Comment last = Catalog.lastComment(b);
            if (lastComment && last != null) r.append(",\"lc\":").append(str(last.text));
            r.append('}');
        }
        return r.toString();
    }

    /** The slice [f, f+s) the client asks for (f = offset, s = page size). */
    private static <T> List<T> page(List<T> all, Map<String, String> p) throws HttpError {
        int from = num(p, "f", 0), size = num(p, "s", 10);
        if (from < 0 || size < 1) throw new HttpError(400, "bad f or s");
        return all.subList(Math.min(from, all.size()), Math.min(from + Math.min(size, 100), all.size()));
    }

    private void sendFile(HttpExchange ex, String name) throws IOException, HttpError {
        for (Catalog.Book b : catalog.books.values()) {
            if (b.file.equals(name)) {
                String type = name.endsWith(".txt") ? "text/plain; charset=windows-1251"
                        : name.endsWith(".zip") ? "application/zip" : "application/x-fictionbook+xml";
                byte[] bytes = Files.readAllBytes(new File(catalog.dir, b.file).toPath());
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
        }
        throw new HttpError(404, "no file " + name);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII); // bodies are ASCII; JSON escapes the rest
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null && !h.isEmpty() ? h : "server.example:" + port;
    }

    private Catalog.Book book(Map<String, String> p, String key) throws HttpError {
        Catalog.Book b = catalog.books.get(num(p, key, -1));
        if (b == null) throw new HttpError(404, "no book " + p.get(key));
        return b;
    }

    private static String q(Map<String, String> p) {
        String q = p.get("q");
        return q == null ? "" : q;
    }

    /** The "t" source: 1 = Lib.ru (also when absent), 2 = Flibusta.net, anything else searches both. */
    private static int source(Map<String, String> p) throws HttpError {
        int t = num(p, "t", 1);
        return t == 1 || t == 2 ? t : 0;
    }

    private static String user(Map<String, String> p) {
        String u = p.get("uid");
        return u == null ? "" : u;
    }

    private static int num(Map<String, String> p, String key, int dflt) throws HttpError {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " is not a number: " + v);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;  // d_b.html sends "?&id=..."
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    /**
     * Percent-decoding as the client encodes: "%XX" below 0x80 is one ASCII char; above it AppUtils.urlEncode
     * writes the char code in 2 to 4 hex digits, so up to 4 digits are taken. A "%" without hex stays as is.
     */
    static String decode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int digits = 0;
            while (c == '%' && digits < 4 && i + 1 + digits < s.length()
                    && Character.digit(s.charAt(i + 1 + digits), 16) >= 0) digits++;
            if (digits < 2) {
                sb.append(c);
                continue;
            }
            int v = Integer.parseInt(s.substring(i + 1, i + 3), 16);
            if (v < 0x80) digits = 2;
            else v = Integer.parseInt(s.substring(i + 1, i + 1 + digits), 16);
            sb.append((char) v);
            i += digits;
        }
        return sb.toString();
    }

    /** A JSON string with every char outside printable ASCII as a \\uXXXX escape (the client reads windows-1251). */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}

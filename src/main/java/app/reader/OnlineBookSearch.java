/*
 * Client for an online book library reached by HTTP GET. Each query builds a URL from baseUrl, one
 * endpoint path and parameters: paging as offset f = page × pageSize with size s, plus the user
 * id. fetchContent then reads the body, and parseResults reads it as JSON, expecting a result
 * array "r" and storing the server-issued user id the first time. Books become BookMetadata,
 * authors become Chapter and comments become strings, and a JSON error yields null. Rating and
 * commenting return the body as a number and throw IOException when no body arrives.
 */
package app.reader;

import app.fb2.AppState;
import app.model.BookMetadata;
import app.model.Chapter;
import app.text.AppUtils;
import app.text.Log;
import lang.TextCodecs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class OnlineBookSearch {
    public static OnlineBookSearch INSTANCE = new OnlineBookSearch();
    private String authorBooksPath = "a_b.html";
    private String authorSearchPath = "s_a.html";
    private String baseUrl = "http://library.example:8888/fs/";
    private String bookCommentsPath = "b_c.html";
    private String commentPath = "c_b.html";
    private String downloadPath = "d_b.html";
    private String lastCommentedPath = "l_c.html";
    /**
     * Results per page. Page n asks for offset n × 10, so page 2 sends f=20&s=10.
     */
    private int pageSize = 10;
    private String ratePath = "r_b.html";
    private String searchPath = "s_b.html";
    /**
     * Sent as t by searchBooks and searchAuthors. setSearchType changes it for all later searches
     * on this instance.
     */
    private int searchType = 1;
    private String topDownloadsPath = "t_d.html";
    private String versionPath = "v.html";

    public final int getPageSize() {
        return this.pageSize;
    }

    public final void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * While the configured userId is -1, the device IMEI is sent as the user parameter, or "nan"
     * when no IMEI is available. Once parseResults has stored a server id, that number is sent
     * instead.
     */
    private static String getUserId() {
        if (AppState.instance.getConfig().userId == -1) {
            String imei = AppUtils.getImei();
            if (imei == null) {
                imei = "nan";
            }
            Log.info(new StringBuffer("User IMEI: ").append(imei).toString());
            return imei;
        }
        return new StringBuffer(String.valueOf(AppState.instance.getConfig().userId)).toString();
    }

    /**
     * Example: query "war" on page 1 with search type 1 requests
     * s_b.html?q=war&t=1&f=10&s=10&u=<user id>. The query text is percent-encoded by encodeParam
     * first.
     */
    public final Vector searchBooks(String query, int page) {
        Log.info(new StringBuffer("Search books with query: ").append(query).toString());
        return parseBooks(fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.searchPath).append("?").append("q=").append(encodeParam(query)).append("&t=").append(this.searchType).append("&f=").append(page * this.pageSize).append("&s=").append(this.pageSize).append("&u=").append(getUserId()).toString()));
    }

    /**
     * days is sent as d. Paging and the user id work as in searchBooks.
     */
    public final Vector searchTopDownloads(int days, int page) {
        Log.info(new StringBuffer("Search top downloads days = ").append(days).toString());
        return parseBooks(fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.topDownloadsPath).append("?").append("d=").append(days).append("&f=").append(page * this.pageSize).append("&s=").append(this.pageSize).append("&u=").append(getUserId()).toString()));
    }

    public final Vector searchLastCommented(int page) {
        Log.info("Search last commented");
        return parseBooks(fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.lastCommentedPath).append("?").append("f=").append(page * this.pageSize).append("&s=").append(this.pageSize).append("&u=").append(getUserId()).toString()));
    }

    /**
     * Each result object maps id, n and c onto a Chapter's id, name and bookCount. A missing key
     * or malformed JSON prints the stack trace and returns null for the whole page.
     */
    public final Vector searchAuthors(String query, int page) {
        Log.info(new StringBuffer("Search authors with query: ").append(query).toString());
        String content = fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.authorSearchPath).append("?").append("q=").append(encodeParam(query)).append("&t=").append(this.searchType).append("&f=").append(page * this.pageSize).append("&s=").append(this.pageSize).append("&u=").append(getUserId()).toString());
        try {
            org.json.JSONArray results = parseResults(content);
            Vector vector = new Vector();
            for (int i = 0; i < results.length(); i++) {
                org.json.JSONObject item = results.getJSONObject(i);
                Chapter authorInfo = new Chapter();
                authorInfo.id = item.getInt("id");
                authorInfo.name = item.getString("n");
                authorInfo.bookCount = item.getInt("c");
                vector.addElement(authorInfo);
                Log.info(new StringBuffer("Find author: ").append(authorInfo.name).toString());
            }
            return vector;
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns immediately, because the request runs in a BookDownloadTask on a new thread.
     */
    public final void downloadBook(int bookId) {
        new Thread(new BookDownloadTask(this, bookId)).start();
    }

    public final Vector getAuthorBooks(int authorId, int page) {
        Log.info(new StringBuffer("Get author books by id ").append(authorId).toString());
        return parseBooks(fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.authorBooksPath).append("?id=").append(authorId).append("&f=").append(page * this.pageSize).append("&s=").append(this.pageSize).append("&u=").append(getUserId()).toString()));
    }

    public final Vector getBookComments(int bookId) {
        Log.info(new StringBuffer("Get book comments by id ").append(bookId).toString());
        return parseComments(fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.bookCommentsPath).append("?id=").append(bookId).append("&u=").append(getUserId()).toString()));
    }

    /**
     * Every key except "lc" is required. One missing key makes getInt or getString throw, and the
     * whole page comes back as null rather than partial results.
     */
    private Vector parseBooks(String content) {
        try {
            org.json.JSONArray results = parseResults(content);
            Vector vector = new Vector();
            for (int i = 0; i < results.length(); i++) {
                org.json.JSONObject item = results.getJSONObject(i);
                BookMetadata bookInfo = new BookMetadata();
                bookInfo.id = item.getInt("bid");
                bookInfo.title = item.getString("t");
                bookInfo.url = item.getString("l");
                bookInfo.size = item.getInt("s");
                bookInfo.author.id = item.getInt("aid");
                bookInfo.author.name = item.getString("n");
                bookInfo.author.bookCount = item.getInt("c");
                bookInfo.downloads = item.getInt("d");
                bookInfo.rating = item.getDouble("r");
                bookInfo.comments = item.getInt("cm");
                // Without "lc", the language keeps whatever value BookMetadata starts with.
                if (item.has("lc")) {
                    bookInfo.language = item.getString("lc");
                }
                vector.addElement(bookInfo);
                Log.info(new StringBuffer("Find book: ").append(bookInfo.title).toString());
            }
            return vector;
        } catch (org.json.JSONException e) {
            Log.error("SearchBookOnlineManager.getBooksByURL", e);
            return null;
        }
    }

    /**
     * Each element of "r" contributes only its "t" string, in server order.
     */
    private Vector parseComments(String content) {
        try {
            org.json.JSONArray results = parseResults(content);
            Vector vector = new Vector();
            for (int i = 0; i < results.length(); i++) {
                vector.addElement(results.getJSONObject(i).getString("t"));
            }
            return vector;
        } catch (org.json.JSONException e) {
            Log.error("SearchBookOnlineManager.getCommentsByURL", e);
            return null;
        }
    }

    /**
     * Expects an object shaped like {"u": id, "r": [...]}. "u" is read only while no user id is
     * stored, but "r" is required on every call.
     */
    private static org.json.JSONArray parseResults(String content) throws org.json.JSONException {
        Log.info("Extract search results");
        org.json.JSONObject response = new org.json.JSONObject(content);
        // the server assigns a user id on the first request
        if (AppState.instance.getConfig().userId == -1) {
            int userId = response.getInt("u");
            AppState.instance.getConfig().userId = userId;
            AppState.instance.saveConfig();
        }
        return response.getJSONArray("r");
    }

    /**
     * The full URL goes through AppUtils.urlEncode before opening in read mode. A status other
     * than 200 is turned into an IOException, so it returns null like any other I/O failure. A
     * connection that is not HTTP fails the cast and is rethrown as IllegalArgumentException. The
     * finally block closes the stream and the connection on every path.
     */
    private static String fetchContent(String url) {
        HttpConnection connection = null;
        InputStream inputStream = null;
        Log.info("Get content by URL");
        try {
            connection = (HttpConnection) Connector.open(AppUtils.urlEncode(url), Connector.READ);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK) {
                throw new IOException(new StringBuffer("HTTP response code: ").append(responseCode).toString());
            }
            inputStream = connection.openInputStream();
            int read = 0;
            StringBuffer content = new StringBuffer();
            byte[] bytes = new byte[512];
            // Reads 512-byte chunks until read returns -1. Each chunk is decoded as win1251, a
            // single-byte encoding, so exactly the first read characters are kept. For example, a
            // final 100-byte read appends 100 characters and ignores stale bytes left in the
            // buffer.
            while (read != -1) {
                read = inputStream.read(bytes, 0, 512);
                if (read > 0) {
                    content.append(TextCodecs.decoder.decode(bytes, "win1251"), 0, read);
                }
            }
            return content.toString();
        } catch (ClassCastException e) {
            Log.error("SearchBookOnlineManager.getContent", e);
            throw new IllegalArgumentException("Not an HTTP URL");
        } catch (IOException e) {
            Log.error("SearchBookOnlineManager.getContent", e);
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                Log.error("SearchBookOnlineManager.getContent", e);
            }
        }
    }

    // a failed request (no connection, or not 200) throws IOException instead of parsing null
    public final double rateBook(int bookId, int rating) throws IOException {
        Log.info(new StringBuffer("Rate book, id: ").append(bookId).toString());
        // Uses bid and uid as parameter names rather than id and u. For example, book 5 rated 4
        // gives r_b.html?bid=5&rate=4&uid=<user id>.
        String content = fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.ratePath).append("?").append("bid=").append(bookId).append("&rate=").append(rating).append("&uid=").append(getUserId()).toString());
        if (content == null) {
            throw new IOException("No answer to the rating");
        }
        // The body must be a plain number; anything else throws NumberFormatException to the
        // caller.
        return Double.parseDouble(content);
    }

    public final int commentBook(int bookId, String comment) throws IOException {
        Log.info(new StringBuffer("Rate book, id: ").append(bookId).toString());
        // The comment text is percent-encoded by encodeParam. The body must parse as an int, or
        // NumberFormatException propagates.
        String content = fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.commentPath).append("?").append("bid=").append(bookId).append("&c=").append(encodeParam(comment)).append("&uid=").append(getUserId()).toString());
        if (content == null) {
            throw new IOException("No answer to the comment");
        }
        return Integer.parseInt(content);
    }

    /**
     * Keeps ASCII letters, digits, "-", "_", ".", "~" and every char of 128 or above as they are.
     * Any other char, all below 128, becomes % plus two uppercase hex digits; space (32) becomes
     * %20 and "&" (38) becomes %26. A null value becomes the text "null" through String.valueOf.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        StringBuffer encoded = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 128 || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                encoded.append(c);
            } else {
                encoded.append('%');
                encoded.append("0123456789ABCDEF".charAt((c >> 4) & 15));
                encoded.append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return encoded.toString();
    }

    /**
     * Returns the raw body of the version page without JSON parsing, or null when the request
     * fails.
     */
    public final String getMisanixVersion() {
        Log.info("get misanix version");
        return fetchContent(new StringBuffer(String.valueOf(this.baseUrl)).append(this.versionPath).toString());
    }

    /**
     * Static accessors give BookDownloadTask access to private members.
     */
    static String getBaseUrl(OnlineBookSearch search) {
        return search.baseUrl;
    }

    static String getDownloadPath(OnlineBookSearch search) {
        return search.downloadPath;
    }

    /**
     * The argument is ignored, because the user id comes from the shared app config.
     */
    static String getUserIdOf(OnlineBookSearch search) {
        return getUserId();
    }

    static String fetchContentOf(OnlineBookSearch search, String url) {
        return fetchContent(url);
    }
}

/*
 * Client for the book server's HTTP query pages. Each public method builds a GET URL from baseUrl,
 * a page name and query parameters, then fetches the body with fetchContent and, for list calls,
 * parses it as JSON. List responses are objects whose r array holds the results, and
 * parseSearchResults also takes u as the user id the first time one is missing, storing it in the
 * shared BookSettings. Every request carries that id, or the device IMEI before one is assigned.
 * Network and JSON failures are logged and become null results, except in rating and commenting,
 * which throw.
 */
package app.fb2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.BookMetadata;
import app.model.Chapter;
import app.text.AppUtils;
import app.text.Log;
import lang.TextCodecs;

public final class SearchBookOnlineManager {
    /**
     * Sent as t by the book and author searches; the caller sets it before searching.
     */
    private int searchType = 1;
    /**
     * Used twice per paged request: page times pageSize goes out as f, and pageSize itself as s.
     */
    private int pageSize = 10;
    private String baseUrl = "http://server.example:8888/fs/";
    private String searchPage = "s_b.html";
    private String authorSearchPage = "s_a.html";

    private String authorBooksPage = "a_b.html";
    private String bookPage = "d_b.html";

    private String ratePage = "r_b.html";
    private String commentPage = "c_b.html";
    private String commentsPage = "b_c.html";
	private String topPage = "t_d.html";
	private String lastCommentedPage = "l_c.html";
    private String versionPage = "v.html";
    public static SearchBookOnlineManager instance = new SearchBookOnlineManager();

    public final int getPageSize() {
        return pageSize;
    }

    public final void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    private static String getUserId() {
		String userId;
		// -1 means the server has not yet assigned an id. Until then the IMEI goes out, or nan
		// when AppUtils cannot read one.
		if (AppState.instance.getConfig().userId == -1) {
			if ((userId = AppUtils.getImei()) == null) {
				userId = "nan";
			}
			Log.debug("User IMEI: " + userId);
		} else {
			userId = AppState.instance.getConfig().userId + "";
		}
		return userId;
    }

    public final Vector searchBooks(String query, int page) {
        Log.debug("Search books with query: " + query);

        // Example: page 2 with the default pageSize 10 sends f=20&s=10. The query is
        // percent-encoded here, and fetchContent then passes the whole URL through
        // AppUtils.urlEncode.
        String url = baseUrl + searchPage +
                "?" +
                "q=" + encodeParam(query) +
                "&t=" + searchType +
                "&f=" + page * pageSize +
                "&s=" + pageSize + 
				"&u=" + getUserId();

        String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

	/**
	 * maxDays goes out as d; unlike the searches, there is no query or search type.
	 */
	public final Vector searchTopDownloads(int maxDays, int page) {
        Log.debug("Search top downloads days = " + maxDays);

        String url = baseUrl + topPage +
                "?" +
                "d=" + maxDays +
                "&f=" + page * pageSize +
                "&s=" + pageSize + 
				"&u=" + getUserId();

		String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

	public final Vector searchLastCommented(int page) {
        Log.debug("Search last commented");

        String url = baseUrl + lastCommentedPage +
                "?" +
                "f=" + page * pageSize +
                "&s=" + pageSize + 
				"&u=" + getUserId();

		String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

    /**
     * Same paging as searchBooks, but each result becomes a Chapter built from keys id, n and c. A
     * JSON error prints the stack trace and returns null.
     */
    public final Vector searchAuthors(String query, int page) {
        Log.debug("Search authors with query: " + query);

        String url = baseUrl + authorSearchPage +
                "?" +
                "q=" + encodeParam(query) +
                "&t=" + searchType +
                "&f=" + page * pageSize +
                "&s=" + pageSize + 
				"&u=" + getUserId();
        String searchResults = fetchContent(url);
        try {
            JSONArray jsonArray = parseSearchResults(searchResults);
            Vector chapters = new Vector();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
				Chapter chapter = new Chapter();
                chapter.id = jsonObject.getInt("id");
                chapter.name = jsonObject.getString("n");
                chapter.bookCount = jsonObject.getInt("c");
                chapters.addElement(chapter);
                Log.debug("Find author: " + chapter.name);
            }
            return chapters;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once; the fetch runs on a new thread in DownloadBookTask, and its response is not
     * handed back.
     */
    public final void downloadBook(int bookId) {
        new Thread(new DownloadBookTask(this, bookId)).start();
    }

    public final Vector getAuthorBooks(int authorId, int page) {
        Log.debug("Get author books by id " + authorId);
        String url = baseUrl + authorBooksPage +
                "?" +
                "id=" + authorId +
                "&f=" + page * pageSize +
                "&s=" + pageSize
                + "&u=" + getUserId();
        String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

    /**
     * Not paged: the comments the server returns for the book come back as a vector of strings.
     */
    public final Vector getBookComments(int bookId) {
        Log.debug("Get book comments by id " + bookId);
        String url = baseUrl + commentsPage +
                "?" +
                "id=" + bookId + "&u=" + getUserId();
        String searchResults = fetchContent(url);
        return parseComments(searchResults);
    }

    /**
     * Every key except lc is required. One missing or mistyped field in any element throws
     * JSONException, and the whole list is dropped for null, not just that book.
     */
    private Vector parseBooks(String searchResults) {
        Vector books;
        try {
            JSONArray jsonArray = parseSearchResults(searchResults);
            books = new Vector();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
				BookMetadata metadata = new BookMetadata();
				metadata.id = jsonObject.getInt("bid");
				metadata.title = jsonObject.getString("t");
                metadata.url = jsonObject.getString("l");
                metadata.size = jsonObject.getInt("s");
                metadata.author.id = jsonObject.getInt("aid");
                metadata.author.name = jsonObject.getString("n");
                metadata.author.bookCount = jsonObject.getInt("c");
				metadata.downloads = jsonObject.getInt("d");
                metadata.rating = jsonObject.getDouble("r");
				metadata.comments = jsonObject.getInt("cm");
				if (jsonObject.has("lc")) {
					metadata.language = jsonObject.getString("lc");
				}
                books.addElement(metadata);
                Log.debug("Find book: " + metadata.title);
            }
        } catch (JSONException e) {
            Log.error("SearchBookOnlineManager.getBooksByURL", e);
            return null;
        }
        return books;
    }

	/**
	 * Called first by every JSON parse, so the first list response that parses also assigns and
	 * persists the user id, even if reading its r array then fails.
	 */
	private static JSONArray parseSearchResults(
            String searchResults) throws JSONException {
		Log.debug("Extract search results");
		JSONObject response = new JSONObject(searchResults);
        // the server assigns a user id on the first request; remember it
        if (AppState.instance.getConfig().userId == -1) {
			AppState.instance.getConfig().userId = response.getInt("u");
            AppState.instance.saveConfig();
        }
		return response.getJSONArray("r");
	}

    /**
     * Each element's t string becomes one comment; on JSONException the result is null.
     */
    private Vector parseComments(String searchResults) {
        try {
            JSONArray jsonArray = parseSearchResults(searchResults);
            Vector comments;
            int i;
            comments = new Vector();
            i = 0;
            while (i < jsonArray.length()) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                comments.addElement(jsonObject.getString("t"));
                i++;
            }
            return comments;
        } catch (JSONException e) {
            Log.error("SearchBookOnlineManager.getCommentsByURL", e);
        }
        return null;
    }

    /**
     * Returns the response body decoded as win1251, or null when the connection fails or the
     * status is not 200.
     */
    private static String fetchContent(String url) {
		InputStream is = null;
        HttpConnection conn = null;
        Log.debug("Get content by URL");

        try {
            int code;
			conn = (HttpConnection) Connector.open(AppUtils.urlEncode(url), Connector.READ);
            code = conn.getResponseCode();
            // Non-200 codes become an IOException, so the same catch logs them and returns null.
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: " + code);
            }
            is = conn.openInputStream();
            StringBuffer b = new StringBuffer();
            byte[] data = new byte[512];
            // ch starts at 0 only to enter the loop. read returns -1 at end of stream, which ends
            // it, while a zero-length read just loops again.
            for (int ch = 0; ch != -1;) {
                ch = is.read(data, 0, 512);
                if (ch > 0) {
                    b.append(
                            TextCodecs.decoder.decode(data, "win1251")
                            , 0, ch);
                }
            }
            return b.toString();
        } catch (ClassCastException e) {
            // Connector.open returned a non-HTTP connection, so the cast failed. Unlike I/O
            // errors, this is rethrown to the caller rather than turned into null.
            Log.error("SearchBookOnlineManager.getContent", e);
            throw new IllegalArgumentException("Not an HTTP URL");
        } catch (IOException e) {
            Log.error("SearchBookOnlineManager.getContent", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                Log.error("SearchBookOnlineManager.getContent", e);
            }
        }
        return null;
    }

    // a failed request (no connection, or not 200) throws IOException instead of parsing null
    public final double rateBook(int bookId, int rate) throws IOException {
        Log.debug("Rate book, id: " + bookId);
        String url = baseUrl + ratePage +
                "?" +
                "bid=" + bookId + "&rate=" + rate + "&uid=" + getUserId();
        // The body must be a bare decimal; anything else throws NumberFormatException.
        String searchResult = fetchContent(url);
        if (searchResult == null) {
            throw new IOException("No answer to the rating");
        }
        return Double.parseDouble(searchResult);
    }

    /**
     * Works like rateBook, but the comment is percent-encoded and the body must be a bare integer,
     * else NumberFormatException. A null body becomes an IOException.
     */
    public final int commentBook(int bookId, String comment) throws IOException {
        Log.debug("Rate book, id: " + bookId);
        String url = baseUrl + commentPage +
                "?" +
                "bid=" + bookId + "&c=" + encodeParam(comment) + "&uid=" + getUserId();
        String searchResult = fetchContent(url);
        if (searchResult == null) {
            throw new IOException("No answer to the comment");
        }
        return Integer.parseInt(searchResult);
    }

    /**
     * Percent-encodes one parameter. ASCII letters, digits and -_.~ stay as they are, other ASCII
     * characters become %XX from the two hex digits of their code, and characters at or above 128
     * pass through unchanged. Example: a b&c becomes a%20b%26c. A null value is sent as the text
     * null.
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
     * Unpaged and without a user id; returns the raw body, or null on failure.
     */
    public final String getVersion() {
        Log.debug("get misanix version");
        String url = baseUrl + versionPage;
        return fetchContent(url);
    }

    /**
     * Package-level accessors used by DownloadBookTask; userIdOf and fetchFrom ignore the manager
     * and call the static methods.
     */
    static String getBaseUrl(SearchBookOnlineManager manager) {
        return manager.baseUrl;
    }

    static String getBookPage(SearchBookOnlineManager manager) {
        return manager.bookPage;
    }

    static String userIdOf(SearchBookOnlineManager manager) {
        return getUserId();
    }

    static String fetchFrom(SearchBookOnlineManager manager, String url) {
        return fetchContent(url);
    }

}

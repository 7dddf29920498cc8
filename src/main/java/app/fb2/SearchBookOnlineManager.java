package app.fb2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import b.a.a.a_2;
import b.a.a.b_2;
import app.model.BookMetadata;
import app.model.Chapter;
import app.text.AppUtils;
import app.text.Log;
import lang.encoding.Transliterator;

public final class SearchBookOnlineManager {
    private int page = 1;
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

    public final void setPage(int page1) {
        page = page1;
    }

    private static String getImei() {
		String userImei;
		if (AppState.instance.getConfig().lastChapter == -1) {
			String imei = AppUtils.getImei();
			if ((userImei = imei) == null) {
				userImei = "nan";
			}
			Log.debug("User IMEI: " + userImei);
		} else {
			userImei = AppState.instance.getConfig().lastChapter + "";
		}
		return userImei;
    }

    public final Vector searchBooks(String query, int page1) {
        Log.debug("Search books with query: " + query);

        String url = baseUrl + searchPage +
                "?" +
                "q=" + query +
                "&t=" + page +
                "&f=" + page1 * pageSize +
                "&s=" + pageSize + 
				"&u=" + getImei();

        String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

	public final Vector searchTopDownloads(int maxDays, int page1) {
        Log.debug("Search top downloads days = " + maxDays);

        String url = baseUrl + topPage +
                "?" +
                "d=" + maxDays +
                "&f=" + page1 * pageSize +
                "&s=" + pageSize + 
				"&u=" + getImei();

		String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

	public final Vector searchLastCommented(int page1) {
        Log.debug("Search last commented");

        String url = baseUrl + lastCommentedPage +
                "?" +
                "f=" + page1 * pageSize +
                "&s=" + pageSize + 
				"&u=" + getImei();

		String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

    public final Vector searchAuthors(String query, int page1) {
        Log.debug("Search authors with query: " + query);

        String url = baseUrl + authorSearchPage +
                "?" +
                "q=" + query +
                "&t=" + page +
                "&f=" + page1 * pageSize +
                "&s=" + pageSize + 
				"&u=" + getImei();
        String searchResults = fetchContent(url);
        try {
            a_2 jsonArray = parseSearchResults(searchResults);
            Vector chapters = new Vector();
            for (int i = 0; i < jsonArray.a(); i++) {
                b_2 jsonObject = jsonArray.a(i);
				Chapter chapter;
                (chapter = new Chapter()).position = jsonObject.b("id");
                chapter.title = jsonObject.d("n");
                chapter.length = jsonObject.b("c");
                chapters.addElement(chapter);
                Log.debug("Find author: " + chapter.title);
            }
            return chapters;
        } catch (b.a.a.d e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void downloadBook(int bookId) {
        new Thread(new DownloadBookTask(this, bookId)).start();
    }

    public final Vector getAuthorBooks(int authorId, int page1) {
        Log.debug("Get author books by id " + authorId);
        String url = baseUrl + authorBooksPage +
                "?" +
                "id=" + authorId +
                "&f=" + page1 * pageSize +
                "&s=" + pageSize
                + "&u=" + getImei();
        String searchResults = fetchContent(url);
        return parseBooks(searchResults);
    }

    public final Vector getBookComments(int bookId) {
        Log.debug("Get book comments by id " + bookId);
        String url = baseUrl + commentsPage +
                "?" +
                "id=" + bookId + "&u=" + getImei();
        String searchResults = fetchContent(url);
        return parseComments(searchResults);
    }

    private Vector parseBooks(String searchResults) {
        Vector books;
        try {
            a_2 jsonArray = parseSearchResults(searchResults);
            books = new Vector();
            for (int i = 0; i < jsonArray.a(); i++) {
                BookMetadata metadata;
                b_2 jsonObject = jsonArray.a(i);
				(metadata = new BookMetadata()).index = jsonObject.b("bid");
				metadata.author = jsonObject.d("t");
                metadata.series = jsonObject.d("l");
                metadata.size = jsonObject.b("s");
                metadata.firstChapter.position = jsonObject.b("aid");
                metadata.firstChapter.title = jsonObject.d("n");
                metadata.firstChapter.length = jsonObject.b("c");
				metadata.year = jsonObject.b("d");
                metadata.rating = jsonObject.a("r");
				metadata.pages = jsonObject.b("cm");
				if (jsonObject.e("lc")) {
					metadata.language = jsonObject.d("lc");
				}
                books.addElement(metadata);
                Log.debug("Find book: " + metadata.author);
            }
        } catch (b.a.a.d e) {
            Log.exception("SearchBookOnlineManager.getBooksByURL", e);
            return null;
        }
        return books;
    }

	private static a_2 parseSearchResults(
            String searchResults) throws b.a.a.d {
		b_2 jsonObject2;
		a_2 jsonArray;
		Log.debug("Extract search results");
		jsonObject2 = new b_2(searchResults);
        // the server assigns a user id on the first request; remember it
        if (AppState.instance.getConfig().lastChapter == -1) {
			AppState.instance.getConfig().lastChapter = jsonObject2.b("u");
            AppState.instance.saveConfig();
        }
		jsonArray = jsonObject2.c("r");
		return jsonArray;
	}

    private Vector parseComments(String searchResults) {
        try {
            a_2 jsonArray = parseSearchResults(searchResults);
            Vector comments;
            int i;
            comments = new Vector();
            i = 0;
            while (i < jsonArray.a()) {
                b_2 jsonObject = jsonArray.a(i);
                comments.addElement(jsonObject.d("t"));
                i++;
            }
            return comments;
        } catch (b.a.a.d e) {
            Log.exception("SearchBookOnlineManager.getCommentsByURL", e);
        }
        return null;
    }

    private static String fetchContent(String url) {
		InputStream is = null;
        HttpConnection conn = null;
        Log.debug("Get content by URL");

        try {
            int code;
			conn = (HttpConnection) Connector.open(AppUtils.urlEncode(url), Connector.READ);
            code = conn.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP response code: " + code);
            }
            is = ((InputConnection) conn).openInputStream();
            StringBuffer b = new StringBuffer();
            byte[] data = new byte[512];
            for (int ch = 0; ch != -1;) {
                ch = is.read(data, 0, 512);
                if (ch > 0) {
                    b.append(
                            Transliterator.decode(data, "win1251")
                            , 0, ch);
                }
            }
            return b.toString();
        } catch (ClassCastException e) {
            Log.exception("SearchBookOnlineManager.getContent", e);
            throw new IllegalArgumentException("Not an HTTP URL");
        } catch (IOException e) {
            Log.exception("SearchBookOnlineManager.getContent", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                Log.exception("SearchBookOnlineManager.getContent", e);
            }
        }
        return null;
    }

    public final double rateBook(int bookId, int rate) {
        Log.debug("Rate book, id: " + bookId);
        String url = baseUrl + ratePage +
                "?" +
                "bid=" + bookId + "&rate=" + rate + "&uid=" + getImei();
        String searchResult = fetchContent(url);
        return Double.parseDouble(searchResult);
    }

    public final int commentBook(int bookId, String comment) {
        Log.debug("Rate book, id: " + bookId);
        String url = baseUrl + commentPage +
                "?" +
                "bid=" + bookId + "&c=" + comment + "&uid=" + getImei();
        String searchResult = fetchContent(url);
        return Integer.parseInt(searchResult);
    }

    public final String getVersion() {
        Log.debug("get misanix version");
        String url = baseUrl + versionPage;
        String searchResult = fetchContent(url);
        return searchResult;
    }

    static String getBaseUrl(SearchBookOnlineManager manager) {
        return manager.baseUrl;
    }

    static String getBookPage(SearchBookOnlineManager manager) {
        return manager.bookPage;
    }

    static String imeiOf(SearchBookOnlineManager manager) {
        return getImei();
    }

    static String fetchFrom(SearchBookOnlineManager manager, String url) {
        return fetchContent(url);
    }

}

// Stand-in for the unavailable online catalogue server: its books, authors, downloads, ratings, comments and user ids.
package catalog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The catalogue read from data/catalog.txt plus the state the pages change; all state is kept in memory. */
final class Catalog {

    static final class Book {
        int id, source, authorId;
        String author, title, file;
        long size;
        final List<Long> downloads = new ArrayList<>();        // time of each d_b hit, ms
        final Map<String, Integer> ratings = new HashMap<>();  // user id -> 1..5
        final List<Comment> comments = new ArrayList<>();      // oldest first
    }

    static final class Comment {
        final String text;
        final long time, seq;   // seq orders comments exactly when two share a millisecond
        Comment(String text, long time, long seq) { this.text = text; this.time = time; this.seq = seq; }
    }

    static final class Author {
        int id;
        String name;
        final List<Book> books = new ArrayList<>();
    }

    final File dir;
    final Map<Integer, Book> books = new LinkedHashMap<>();
    final Map<Integer, Author> authors = new LinkedHashMap<>();
    private int lastUserId = 0;
    private long commentSeq = 0;

    Catalog(File dir) throws IOException {
        this.dir = dir;
        List<String> lines = Files.readAllLines(new File(dir, "catalog.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if (f.length < 6) throw new IOException("catalog.txt: 6 tab-separated fields expected: " + line);
            Book b = new Book();
            b.id = Integer.parseInt(f[0].trim());
            b.source = Integer.parseInt(f[1].trim());
            b.authorId = Integer.parseInt(f[2].trim());
            b.author = f[3].trim();
            b.title = f[4].trim();
            b.file = f[5].trim();
            File file = new File(dir, b.file);
            if (!file.isFile()) throw new IOException("catalog.txt: no file " + file);
            b.size = file.length();
            books.put(b.id, b);
            Author a = authors.get(b.authorId);
            if (a == null) {
                a = new Author();
                a.id = b.authorId;
                a.name = b.author;
                authors.put(a.id, a);
            }
            a.books.add(b);
        }
    }

    /** Returns the id the client sent if it is one this server gave out, else a new id (1 upward). */
    synchronized int userId(String sent) {
        try {
            int id = Integer.parseInt(sent);
            if (id > 0 && id <= lastUserId) return id;
        } catch (NumberFormatException e) {
            // "nan", an IMEI or nothing: the client has no id yet
        }
        return ++lastUserId;
    }

    /** Book search: title or author name contains the query (case-insensitive, also in Latin transliteration). */
    synchronized List<Book> searchBooks(String query, int source) {
        List<Book> found = new ArrayList<>();
        for (Book b : books.values()) {
            if ((source == 0 || b.source == source) && (matches(b.title, query) || matches(b.author, query))) found.add(b);
        }
        return found;
    }

    /** Author search: name contains the query, and the author has a book from the given source. */
    synchronized List<Author> searchAuthors(String query, int source) {
        List<Author> found = new ArrayList<>();
        for (Author a : authors.values()) {
            boolean inSource = source == 0;
            for (Book b : a.books) inSource |= b.source == source;
            if (inSource && matches(a.name, query)) found.add(a);
        }
        return found;
    }

    synchronized List<Book> authorBooks(int authorId) {
        Author a = authors.get(authorId);
        return a == null ? new ArrayList<Book>() : new ArrayList<>(a.books);
    }

    /** Books downloaded in the last {@code days} days, most downloads in that window first. */
    synchronized List<Book> topDownloads(int days) {
        final long since = System.currentTimeMillis() - days * 86400000L;
        final Map<Book, Integer> counts = new HashMap<>();
        List<Book> found = new ArrayList<>();
        for (Book b : books.values()) {
            int n = 0;
            for (long t : b.downloads) if (t >= since) n++;
            if (n > 0) {
                counts.put(b, n);
                found.add(b);
            }
        }
        Collections.sort(found, (x, y) -> {
            int byCount = counts.get(y) - counts.get(x);
            return byCount != 0 ? byCount : x.id - y.id;
        });
        return found;
    }

    /** Books with comments, the most recently commented first. */
    synchronized List<Book> lastCommented() {
        List<Book> found = new ArrayList<>();
        for (Book b : books.values()) if (!b.comments.isEmpty()) found.add(b);
        Collections.sort(found, (x, y) -> Long.compare(lastComment(y).seq, lastComment(x).seq));
        return found;
    }

    static Comment lastComment(Book b) {
        return b.comments.isEmpty() ? null : b.comments.get(b.comments.size() - 1);
    }

    synchronized void recordDownload(Book b) {
        b.downloads.add(System.currentTimeMillis());
    }

    /** Stores one rating per user and book, replacing an earlier one; returns the new average. */
    synchronized double rate(Book b, String user, int rate) {
        b.ratings.put(user, rate);
        return average(b);
    }

    synchronized double average(Book b) {
        if (b.ratings.isEmpty()) return 0;
        double sum = 0;
        for (int r : b.ratings.values()) sum += r;
        return Math.round(sum / b.ratings.size() * 100) / 100.0;
    }

    /** Stores a non-empty comment (at most 200 chars); returns the book's comment count. */
    synchronized int comment(Book b, String text) {
        text = text.trim();
        if (text.length() > 200) text = text.substring(0, 200);
        if (!text.isEmpty()) {
            b.comments.add(new Comment(text, System.currentTimeMillis(), ++commentSeq));
        }
        return b.comments.size();
    }

    /** Comments on a book, newest first. */
    synchronized List<String> comments(Book b) {
        List<String> texts = new ArrayList<>();
        for (int i = b.comments.size() - 1; i >= 0; i--) texts.add(b.comments.get(i).text);
        return texts;
    }

    synchronized int downloadCount(Book b) {
        return b.downloads.size();
    }

    synchronized int commentCount(Book b) {
        return b.comments.size();
    }

    private static boolean matches(String text, String query) {
        String q = query.toLowerCase(Locale.ROOT).trim();
        String t = text.toLowerCase(Locale.ROOT);
        return t.contains(q) || transliterate(t).contains(transliterate(q));
    }

    private static final String CYR = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0454\u0457\u0456\u0491"; // a..ya, then ye yi i g (Ukrainian)
    private static final String[] LAT = {"a", "b", "v", "g", "d", "e", "yo", "zh", "z", "i", "y", "k", "l", "m", "n",
            "o", "p", "r", "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya",
            "ye", "yi", "i", "g"};

    /** Lower-case Cyrillic (Russian and Ukrainian) to Latin, as the client transliterates its URLs. */
    static String transliterate(String lower) {
        StringBuilder sb = new StringBuilder(lower.length() + 8);
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            int k = CYR.indexOf(c);
            sb.append(k >= 0 ? LAT[k] : String.valueOf(c));
        }
        return sb.toString();
    }
}

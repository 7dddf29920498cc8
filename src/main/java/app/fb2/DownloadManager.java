/*
 * Downloads books over HTTP into the configured store folder, one worker thread at a time. enqueue
 * appends to a shared queue and starts a DrainTask worker when none is marked running; static
 * helpers give package classes access to the queue and the flag. processDownload calls
 * downloadBook, which follows one temporary redirect and streams the body into a recreated local
 * file. While streaming, it reports percent through setProgress. On failure, it sets mode 2
 * with the error text. The stored path, or for a zip a path to its first fb2 entry (else its first
 * entry), becomes the book's source path before the book goes to BookQueue.
 */
package app.fb2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import app.file.ZipUtils;
import app.model.FileEntry;
import app.book.Book;
import app.text.AppUtils;
import app.text.Log;
import lang.I18n;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Book Download Manager
 */
public final class DownloadManager
{

    public static DownloadManager instance = new DownloadManager();
    // download queue
    private Vector queue = new Vector();
    /**
     * Set when a worker is started; enqueue starts another worker only while this is false.
     */
    private boolean running = false;

    private DownloadManager()
    {
    }

    private synchronized void startWorker()
    {
        // run background thread
        running = true;
        DrainTask task = new DrainTask(this);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Retrieve book by url from network,
     * store file name and resulting local file path
     *
     * @param book book object to verify
     * @return downloaded file path
     */
    private static String downloadBook(Book book)
    {
        Log.trace("Start download book " + book.url);
        String location;
        location = AppState.instance.getConfig().downloadFolder;
        Log.trace("Store location " + location);
        HttpConnection connection = null;
        InputStream source = null;
        FileConnection file = null;
        OutputStream out = null;
        try
        {
            String url = book.url;
            // The original URL is encoded before opening, while a redirect target is opened
            // exactly as received.
            connection = (HttpConnection)
                    Connector.open(AppUtils.urlEncode(url), Connector.READ);

            // read response status and redirect target
            int response = connection.getResponseCode();
            String loc = connection.getHeaderField("Location");

            // handle possible redirection
            if (response == HttpConnection.HTTP_MOVED_TEMP)
            {
                Log.trace("Redirecting to new location " + loc);
                connection.close();
                // rebuild connection
                connection = (HttpConnection) Connector.open(loc);
                url = loc;
            }

            // detect content type parameters
            String contType = connection.getHeaderField("Content-Type");
            // The charset is taken from the header only for HTML responses; other types keep the
            // book's encoding.
            if (contType.indexOf("text/html") != -1)
            {
                // detect content encoding
                String encoding = AppUtils.detectCharset(contType);
                Log.trace("Detected download file encoding: " + encoding);
                book.setEncoding(encoding);
            }
            int fullLength = (int) connection.getLength();
            // override length
            if (fullLength <= 0)
            {
                fullLength = (int) book.size;
            }

            // setup fs connection
            String fileName = AppUtils.getFileName(url);
            Log.trace("File name to store: " + fileName);
            // Names containing a path separator, or equal to "." or "..", are rejected so that the
            // file lands directly inside the store folder.
            if (!isPlainFileName(fileName))
            {
                throw new IOException("Invalid file name: " + fileName);
            }
            file = (FileConnection) Connector.open(
                    location +  fileName,
                    Connector.READ_WRITE);
            // An existing file is deleted and recreated, so every download starts from an empty
            // file.
            if (!file.exists())
            {
                file.create();
            }
            else
            {
                // recreate file
                file.delete();
                file.create();
            }

            // setup streams
            out = file.openOutputStream();
            source = connection.openInputStream();

            // perform copying network->file
            int status = 0;
            byte[] buffer = new byte[1024];
            int length = 0;
            // Loops until read returns -1; a read of 0 bytes just repeats.
            while (status != -1)
            {
                // read the byte chunk
                if ((status = source.read(buffer)) > 0)
                {
                    // write chunk to file
                    out.write(buffer, 0, status);
                    // set progress percentage
                    length += status;
                    // Example: 51200 bytes of 102400 gives 50 percent.
                    book.setProgress(length * 100 / fullLength);
                    out.flush();
                }
            }

            Log.trace("File downloaded to: " + location + fileName);
            return location + fileName;
        }
        catch (Exception e)
        {
            Log.error("DownloadManager.storeFileByUrl", e);
            book.setMode(2);
            book.setErrorMessage(e.getMessage());
            // The partially written file is removed so that a failed download leaves no file
            // behind.
            if (file != null && file.exists())
            {
                // partially written file is deleted
                try
                {
                    file.delete();
                }
                catch (IOException x)
                {
                    Log.error("DownloadManager.storeFileByUrl", e);
                }
            }
        }
        finally
        {
            // each handle is closed on its own, so a failing close leaves none of the others open
            try
            {
                if (source != null) source.close();
            }
            catch (IOException x)
            {
                Log.error("DownloadManager.storeFileByUrl", x);
            }
            try
            {
                if (connection != null) connection.close();
            }
            catch (IOException x)
            {
                Log.error("DownloadManager.storeFileByUrl", x);
            }
            try
            {
                if (out != null) out.close();
            }
            catch (IOException x)
            {
                Log.error("DownloadManager.storeFileByUrl", x);
            }
            try
            {
                if (file != null) file.close();
            }
            catch (IOException x)
            {
                Log.error("DownloadManager.storeFileByUrl", x);
            }
        }

        // Reached only after an exception was caught and logged.
        return null;
    }

    private static boolean isPlainFileName(String name)
    {
        return name != null && name.length() > 0
                && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * Appends the book and starts a worker when none is marked running.
     */
    public synchronized void enqueue(Book book)
    {
        queue.addElement(book);
        if(!running)
        {
            startWorker();
        }
    }

    /**
     * Returns the head without removing it, or null for an empty queue.
     */
    static Book peekFirst(DownloadManager manager)
    {
        // get a very first item in the list
        Book book = null;
        if (manager.queue != null && manager.queue.size() > 0)
        {
            book = (Book) manager.queue.elementAt(0);
        }
        return book;
    }

    static void processDownload(DownloadManager manager, Book book)
    {
        // perform downloading of book item
        book.setStatusText(I18n.get("downloading"));
        String storedPath = downloadBook(book);
        if (storedPath == null)
        {
            return;
        }
        FileEntry file = new FileEntry();
        file.path = storedPath;
        file.name = AppUtils.getFileName(storedPath);
        // adjust book status
        book.setMode(0);
        if (file.isZip())
        {
            // list contained files
            String[] list = ZipUtils.listEntries(file.path);
            // an archive with several entries points to its first fb2 entry, else its first entry
            if (list.length > 0)
            {
                String entry = list[0];
                for (int i = list.length - 1; i >= 0; i--)
                {
                    if (list[i].toLowerCase().endsWith("fb2"))
                    {
                        entry = list[i];
                    }
                }
                // adjust download array
                book.setSourcePath("zipfile:" +
                        storedPath + "," + entry);
            }
        }
        else
        {
            book.setSourcePath(storedPath);
        }

        BookQueue.instance.addBook(book);
    }

    static Vector getQueue(DownloadManager manager)
    {
        return manager.queue;
    }

    static void stopWorker(DownloadManager manager, boolean value)
    {
        synchronized (manager)
        {
            manager.running = false;
            // a book queued after the worker found the queue empty starts a new worker
            if (manager.queue.size() > 0)
            {
                manager.startWorker();
            }
        }
    }

}

package app.fb2;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import app.model.FileEntry;
import app.text.Log;
import app.text.VectorSorter;

/**
 * Class FileBrowser. Allows to read file system and perform other file operations.
 */
public final class FileBrowser {

  /**
   * Retrieves file roots list. When any root contains ':', only such roots are kept.
   *
   * @return File roots list.
   */
  public final Vector listRoots() {
    Enumeration enumeration = FileSystemRegistry.listRoots();
    Vector prefixes = new Vector();
    Vector results = new Vector();
    boolean addPrefix = false;
    String prefix;
    while (enumeration.hasMoreElements()) {
      prefix = (String) enumeration.nextElement();
      // If any root contains ':', only such roots are kept. For example, "C:/", "E:/" and "root1/"
      // give "C:/" and "E:/". With no colon anywhere, every root is returned unchanged.
      if (prefix.indexOf(":") >= 0) {
        addPrefix = true;
      }
      prefixes.addElement(prefix);
    }
    if (addPrefix) {
      for (int i = 0; i < prefixes.size(); i++) {
        prefix = (String) prefixes.elementAt(i);
        if (prefix.indexOf(':') >= 0) {
          results.addElement(prefix);
        }
      }
    } else {
      results = prefixes;
    }
    return buildEntries("file:///", results.elements(), null);
  }

  /**
   * Retrieves file list for a given path.
   *
   * @param prefix Path which content to return.
   * @param extensions
   * @return File items List.
   * @throws IOException
   */
  public final Vector listFiles(String prefix, Vector extensions) throws IOException {
    // The connection is opened read-only and closed once listed. Names are appended to prefix
    // directly, so it must be a full file URL ending in "/".
    FileConnection fileConnection = (FileConnection) Connector.open(prefix, Connector.READ);
    Vector vector;
    try {
      vector = buildEntries(prefix, fileConnection.list(), extensions);
    } finally {
      fileConnection.close();
    }
    return vector;
  }

  /**
   * Retrieves files list for the concrete path value.
   *
   * @param prefix    Path which files content to return.
   * @param fileNames List of files.
   * @param filters   File filtering extensions.
   * @return Files list.
   */
  private static Vector buildEntries(String prefix, Enumeration fileNames, Vector filters) {
    Vector fileEntries = new Vector();
    // A null or empty filter list, or one containing "*", accepts every file.
    boolean acceptAll = filters == null || filters.size() == 0 || filters.contains("*");
    while (fileNames.hasMoreElements()) {
      try {
        String fileName = (String) fileNames.nextElement();
        FileEntry fileEntry = new FileEntry();
        fileEntry.name = fileName;
        fileEntry.path = new StringBuffer(String.valueOf(prefix)).append(fileName).toString();
        fileEntry.directory = fileName.endsWith("/");
        if (fileEntry.directory || acceptAll) {
          fileEntries.addElement(fileEntry);
        } else {
          for (int i = 0; i < filters.size(); i++) {
            // The name is trimmed and lowercased but the filter is not, so filters must be
            // lowercase suffixes: "Book.FB2 " matches ".fb2". Directories bypass this check.
            if (fileEntry.name.trim().toLowerCase().endsWith((String) filters.elementAt(i))) {
              fileEntries.addElement(fileEntry);
              break;
            }
          }
        }
      } catch (Exception e) {
        // A failing entry is logged and skipped, so the rest of the listing is still returned.
        Log.error("FileManager.getFileEntities", e);
      }
    }
    new VectorSorter().sort(fileEntries);
    return fileEntries;
  }
}

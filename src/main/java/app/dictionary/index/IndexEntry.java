package app.dictionary.index;

import app.text.AppUtils;

/**
 * One chunk of the dictionary file, built from "first:last:offset:length": the first and last
 * headwords of the chunk, and its byte offset and size in the file. The search takes the first
 * chunk whose key (the last headword, lower-cased) is not below the query.
 */
final class IndexEntry {

    String word;
    String key;
    int offset;
    int length;

    IndexEntry(String line) {
        String[] parts = AppUtils.split(line, ":");
        word = parts[0];
        key = parts[1].toLowerCase();
        offset = Integer.parseInt(parts[2]);
        length = Integer.parseInt(parts[3]);
    }
}

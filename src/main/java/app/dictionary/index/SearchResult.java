package app.dictionary.index;

/**
 * One dictionary hit: the headword and its raw translation text, whose senses
 * DictionaryIndex.colorizeSenses lays out for display.
 */
public final class SearchResult {

    public String word;
    public String translation;

    public SearchResult(String word, String translation) {
        this.word = word;
        this.translation = translation;
    }
}

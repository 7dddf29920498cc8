/*
 * Mutable holder for two public integers set at construction.
 */
package app.book.view;

final class Pair {

    public int first;
    public int second;

    public Pair(MenuView menu, int i, int j) {
        first = i;
        second = j;
    }
}

/*
 * Static table of rows, each a pair of numbers, with helpers that pick a row from an index and
 * count the rows left from that index.
 */
package app.text;

public final class LevelTable
{
    public static int levelTable[][] = {
      {10, 6},
      {15, 6},
      {20, 6},
      {10, 5},
      {15, 5},
      {20, 5},
      {10, 4},
      {15, 4},
      {20, 4},
      {10, 3},
      {15, 3},
      {20, 3},
      {25, 3},
      {10, 2},
      {15, 2},
      {20, 2},
      {25, 2},
      {30, 2},
      {10, 1},
      {20, 1},
      {30, 1},
      {40, 1},
      {60, 1},
      {80, 1},
      {100, 1},
      {150, 1},
      {200, 1}
    };

    public static int[] rowFor(int i, int speedAdjust)
    {
        // The index is halved, lowered by speedAdjust and clamped to 0..26; for example, i 9 and speedAdjust
        // 1 give 4 - 1 = 3, which is row {10, 5}.
        int z = (i/2) - speedAdjust;
        if (z > levelTable.length - 1) z = levelTable.length - 1;
        if (z < 0) z = 0;
        return levelTable[z];
    }

    public static int remaining(int i)
    {
        int z = i/2;
        if (z > levelTable.length - 1) z = levelTable.length - 1;
        // For example, i 10 gives z 5 and returns 27 - 5 = 22; any i of 52 or more returns 1.
        return levelTable.length - z;
    }
}

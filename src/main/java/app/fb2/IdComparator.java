/*
 * Orders ConfigRecord objects by their percent field, ascending; the NoteManager argument is
 * ignored.
 */
package app.fb2;

import app.book.ConfigRecord;
import app.model.PairComparator;

final class IdComparator implements PairComparator {
	IdComparator(NoteManager outer) {}
    public final int compare(Object x, Object y) {
        ConfigRecord record1 = (ConfigRecord) x;
        ConfigRecord record2 = (ConfigRecord) y;
        // Example: percents 30 and 75 give -1, 75 and 30 give 1, and equal percents give 0.
        if (record1.percent == record2.percent) {
            return 0;
        }
        if (record1.percent > record2.percent) {
            return 1;
        } else {
            return -1;
        }
    }

}

/*
 * Maps Record objects onto MIDP record stores, one store per Record class, named by that class's
 * full name. Every method opens its store with create set, does its work and closes the store in
 * finally, so no store stays open between calls. Errors are logged, not thrown: loads return null,
 * while saves and deletes just return. A record's key is its record-store id, and saves use
 * isEmpty() to choose between adding a new record and overwriting the one at getKey().
 */
package app.fb2;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.model.Record;
import app.text.Log;

/** The record stores; every method holds one lock, since the event and parse threads save books at once. */
public final class DataStore {
    /**
     * Builds the object by reflection, so the class needs a public no-argument constructor and
     * must implement Record. Any failure, including an unknown id, yields null.
     */
    public static synchronized Record loadObject(int recordId, Class binaryObjectClass) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(binaryObjectClass.getName(), true);
            Record binaryObject = (Record) binaryObjectClass.newInstance();
            binaryObject.setKey(recordId);
            byte[] data = recordStore.getRecord(recordId);
            binaryObject.load(data);
            return binaryObject;
        } catch (Exception e) {
            Log.info("Error when loading " + binaryObjectClass.getName() +
                    " by ID " + recordId + ", reason: " + e.toString());
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    Log.error("DataStore.loadObject", e);
                }
            }
        }
        return null;
    }

    public static synchronized void saveOrUpdateObject(Record binaryObject) {
        Log.debug("Save object " + binaryObject.getClass().getName() + ", id = " + binaryObject.getKey());
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(binaryObject.getClass().getName(), true);
            byte[] data = binaryObject.serialize();
            Log.debug("Data to save: length " + data.length);
            // A new object gets the id the store assigns written back through setKey. Saving it
            // again then overwrites that record instead of adding a duplicate.
            if (binaryObject.isEmpty()) {
                int recordId = recordStore.addRecord(data, 0, data.length);
                Log.debug("Object is new, save it, it's id = " + recordId);
                binaryObject.setKey(recordId);
            } else {
                Log.debug("Object exists, update it, id = " + binaryObject.getKey());
                recordStore.setRecord(binaryObject.getKey(), data, 0, data.length);
            }
        } catch (Exception e) {
            Log.error("DataStore.saveOrUpdateObject", e);
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    Log.error("DataStore.saveOrUpdateObject", e);
                }
            }
        }
    }

    /**
     * Saves a whole vector under one open of the store. An exception stops the loop, leaving
     * earlier elements saved and the rest unsaved, and no error reaches the caller.
     */
    public static synchronized void saveOrUpdateObjects(Vector binaryObjects, Class binaryObjectClass) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(binaryObjectClass.getName(), true);
            for (int i = 0; i < binaryObjects.size(); i++) {
                Record binaryObject = (Record) binaryObjects.elementAt(i);
                byte[] data = binaryObject.serialize();
                if (binaryObject.isEmpty()) {
                    int recordId = recordStore.addRecord(data, 0, data.length);
                    binaryObject.setKey(recordId);
                } else {
                    recordStore.setRecord(binaryObject.getKey(), data, 0, data.length);
                }
            }
        } catch (Exception e) {
            Log.error("DataStore.saveOrUpdateObjects", e);
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    Log.error("DataStore.saveOrUpdateObjects", e);
                }
            }
        }
    }


    /**
     * Objects never saved (isEmpty() true) are skipped, but the store is still opened and so
     * created if it did not exist.
     */
    public static synchronized void deleteObject(Record binaryObject) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(binaryObject.getClass().getName(), true);
            if (!binaryObject.isEmpty()) {
                recordStore.deleteRecord(binaryObject.getKey());
            }
        } catch (Exception e) {
            Log.error("DataStore.deleteObject", e);
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    Log.error("DataStore.deleteObject", e);
                }
            }
        }
    }

    /**
     * Every element must be of binaryObjectClass. Each id is loaded through loadObject, which
     * reopens the same store; the class lock is reentrant, so that nested call from this thread
     * proceeds. Records that fail to load are left out, and a failure of the enumeration itself
     * returns null rather than a partial list.
     */
    public static final synchronized Vector loadList(Class binaryObjectClass) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(binaryObjectClass.getName(), true);
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
            final int n = recordEnumeration.numRecords();
            Vector vector = new Vector(n);
            Record binaryObject;
            while (recordEnumeration.hasNextElement()) {
                int id = recordEnumeration.nextRecordId();
                binaryObject = loadObject(id, binaryObjectClass);
                if (binaryObject != null) {
                    vector.addElement(binaryObject);
                }
            }
            return vector;
        } catch (Exception e) {
            Log.error("DataStore.loadList", e);
            return null;
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    Log.error("DataStore.loadList", e);
                }
            }
        }
    }

    /**
     * Deletes the whole store, not single records, so a later save starts a fresh store and fresh
     * ids. If the store does not exist or is still open, the call fails and is only logged.
     */
    public static synchronized void cleanAllRecords(Class binaryObjectClass) {
        try {
            RecordStore.deleteRecordStore(binaryObjectClass.getName());
        } catch (Exception e) {
            Log.error("DataStore.cleanAllRecords", e);
        }
    }
}

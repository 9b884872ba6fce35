/*
 * Keeps small values in MIDP record stores, one store per key. Each store name wraps the key in a
 * fixed prefix and suffix, and saveRecord and loadRecord read or overwrite record ID 1. The byte
 * and string helpers convert values to and from that byte array. Errors are swallowed, so a failed
 * write does nothing and a failed read returns null or -1.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class DataStore {
	
	public static void saveRecord(final String name, final byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(new StringBuffer("vj").append(name).append("3.0.2").toString(), true);
            // An existing store is overwritten at record 1, so repeated saves don't add records;
            // an empty store gets its first record added instead.
            if(store.getNumRecords() > 0) {
            	store.setRecord(1, data, 0, data.length);
            } else {
            	store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch(Exception e) {
        }
    }
	
	/**
	 * Removes every record store the suite can list, not only the prefixed ones; an exception ends
	 * the loop and leaves the rest in place.
	 */
	public static void deleteAllRecords() {
        try {
            String[] names;
            if((names = RecordStore.listRecordStores()) != null) {
                int count = names.length;

                for(int i = 0; i < count; ++i) {
                	RecordStore.deleteRecordStore(names[i]);
                }
            }

        } catch(Exception e) {
        }
    }
	
	public static byte[] loadRecord(final String name) {
        name.startsWith("Small");

        try {
            RecordStore store;
            // Opening with create=false makes a missing key throw, which the catch turns into
            // null.
            byte[] record = (store = RecordStore.openRecordStore(new StringBuffer("vj").append(name).append("3.0.2").toString(), false)).getRecord(1);
            store.closeRecordStore();
            return record;
        } catch(Exception e) {
            return null;
        }
    }
	
	public static void saveByte(final String name, final int value) {
        try {
        	saveRecord(name, new byte[]{(byte)value});
        } catch(Exception e) {
        }
    }
	
	public static void saveString(final String name, final String value) {
        try {
        	saveRecord(name, value.getBytes("UTF-8"));
        } catch(Exception e) {
            Exception error = e;
            e.printStackTrace();
        }
    }
	
	public static String loadString(final String name) {
        byte[] data;
        if((data = loadRecord(name)) == null) {
            return null;
        } else {
            try {
                String text;
                return text = new String(data, "UTF-8");
            } catch(Exception e) {
                // Falls back to the platform default encoding if UTF-8 decoding throws.
                return new String(data);
            }
        }
    }
	
	public static int loadByte(final String name) {
        byte[] data;
        // A missing key gives -1; the stored byte is sign-extended, so saveByte(k, 200) loads back
        // as -56.
        return (data = loadRecord(name)) == null?-1:data[0];
    }
}

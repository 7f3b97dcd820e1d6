package app.util.ui;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtil {


    /**
     * Return the "unused internal storage" amount available on this device
     *
     * @return Null if the amount could not be determined, otherwise the amount (in bytes, which may
     *         be 0)
     */
    public static Long getUnusedInternalStorage() {
        try {

            File internalStorage = Environment.getDataDirectory();
            long usableBytes = 0;
            // A failure here yields 0, not null, so 0 can mean unknown as well as full.
            try {
                usableBytes = internalStorage.getUsableSpace();
            } catch (Exception ex) {}

            return usableBytes;

        } catch (Throwable ex) {
            // Null comes only from failures outside the inner try.
            Log.e("StorageCheckUtil", "Error getting unused internal storage amount.", ex);
            return null;
        }
    }

}

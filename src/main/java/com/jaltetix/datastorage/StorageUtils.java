/*
 * Builds File paths for the app's cache folder in shared external storage,
 * Android/data/<package>/cache, and for one subfolder per magazine inside it. It only forms paths
 * and creates nothing on disk.
 */
package com.jaltetix.datastorage;

import android.content.Context;
import android.os.Environment;

import com.jaltetix.utils.LogUtils;

import java.io.File;

/**
 * Magazine storage utils to get files directory and some file
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static File resourcesDir(Context context, String magazineID) {
        // A null id is only logged; the next line then throws NullPointerException, because File
        // rejects a null child name.
        if (magazineID == null) {
            LogUtils.e("Create directory from magazineId: Magazine Id is null:");
        }
        return new File(resourcesDir(context), magazineID);
    }

    public static File resourcesDir(Context context) {
        return new File(new File(new File(Environment.getExternalStorageDirectory(),
                "Android/data"), context.getPackageName()),
                "cache");
    }
}

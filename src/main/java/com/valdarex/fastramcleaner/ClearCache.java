/*
 * Empties the app's cache directory depth first: delete recurses into each child before deleting
 * the file itself, because File.delete fails on a directory that still has entries.
 */
package com.valdarex.fastramcleaner;

import android.content.Context;

import java.io.File;

public class ClearCache {

    // Deletes the app's cache folder and everything in it.
    public static void deleteCache(Context context) {
        delete(context.getCacheDir());
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

/*
 * Builds the path of the My artworks folder under the app's internal files directory.
 */
package com.utils;

import android.content.Context;

import java.io.File;

public class Constants {

    /**
     * The folder of the saved artworks, made when absent.
     */
    public static File getMyArtworksDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "MyArtworks");
        // An existing folder is left as it is.
        directory.mkdirs();
        return directory;
    }
}

/*
 * Opens a FileOutputStream for a path under the "org.java_websocket" tag, logs the call, and
 * returns whatever CreativeInfoManager.a gives back for the new stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class JavaWebSocketFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(String filePath)
            throws FileNotFoundException {

        Logger.d("JavaWebSocketFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JavaWebSocketFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        // A throwable from logging the path is caught, so it does not stop the file from opening.
        try {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor started, path = " + filePath);
        } catch (Throwable t) {
            Logger.d("SafeDKFiles", "fileOutputStreamCtor Exception : " + t.getMessage());
        }

        // The constructor runs outside the try, so FileNotFoundException reaches the caller.
        return CreativeInfoManager.a("org.java_websocket", filePath, new FileOutputStream(filePath));
    }

}

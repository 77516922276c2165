/*
 * Reads a whole asset file into a String using the given character encoding. If opening or reading
 * fails, it logs the error and returns null.
 */
package com.mivovo.mivovo.components.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    private static final String TAG = AssetReader.class.getSimpleName();

    private final Context _ctx;

    public AssetReader(Context ctx){
        _ctx = ctx;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public String readAssetAsString(String assetPath, String encoding) {
        BufferedReader reader = null;
        try {
            // ACCESS_UNKNOWN gives AssetManager no hint about how the stream will be read.
            final InputStream asset = _ctx.getAssets().open(assetPath, AssetManager.ACCESS_UNKNOWN);
            // An unknown encoding name throws UnsupportedEncodingException, which is an
            // IOException, so that case also returns null.
            reader = new BufferedReader(new InputStreamReader(asset, encoding));
            final StringBuilder rawAsset = new StringBuilder();
            char [] buf = new char[1024];
            int read;
            // Copies up to 1024 chars per pass until read returns -1 at end of stream.
            while ((read = reader.read(buf)) > 0) {
                rawAsset.append(buf, 0, read);
            }
            return rawAsset.toString();
        }
        catch (IOException e) {
            Log.e(TAG, "Unable to read asset: " + assetPath, e);
            return null;
        }
        finally {
            // Errors from close are swallowed, so they cannot replace the string or null already
            // being returned.
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (Throwable ignore) {
            }
        }
    }
}

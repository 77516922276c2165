/*
 * Implements Serializer with one default Gson instance. inflate parses JSON from a string or a
 * reader into the requested class, and deflate turns any object into JSON.
 */
package com.mivovo.mivovo.components.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;

public class GsonSerializer implements Serializer {

    private final String TAG = GsonSerializer.class.getSimpleName();
    private final Gson _gson;

    public GsonSerializer() {
        this._gson = new Gson();
    }

    @Override
    public <T> T inflate(Class<T> classOfModel, String attrs) {
        T inflatedModel = null;
        try {
            // Malformed JSON is logged and yields null, and Gson also returns null for a null
            // string. Other exceptions propagate to the caller.
            inflatedModel = _gson.fromJson(attrs, classOfModel);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unable to inflate object of type " + classOfModel.getName(), e);
        }
        return inflatedModel;
    }

    @Override
    public <T> T inflate(Class<T> classOfModel, Reader reader) {
        T inflatedModel = null;
        try {
            // The reader is not closed here; the caller still owns it.
            inflatedModel = _gson.fromJson(reader, classOfModel);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Unable to inflate object of type " + classOfModel.getName(), e);
        }
        return inflatedModel;
    }

    @Override
    public String deflate(Object data) {
        // A null object becomes the JSON literal "null".
        return _gson.toJson(data);
    }
}

/*
 * Base for key-value stores that keep models as serialized strings. Subclasses supply raw string
 * storage by id. findById and save convert between models and strings through the Serializer given
 * at construction.
 */
package com.mivovo.mivovo.components.util;

import android.util.Log;

import java.util.Locale;

public abstract class DataStore {

    protected abstract String getString(String s);
    protected abstract void putString(String s, String data);
    protected abstract boolean contains(String id);
    public abstract void delete(String id);
    public abstract void clear();

    private final Serializer _serializer;

    protected DataStore(Serializer serializer) {
        _serializer = serializer;
    }

    public <T> T findById(String id, Class<T> classOfModel) {
        T inflatedModel = null;
        // A missing id gives null without calling the serializer; otherwise the result is whatever
        // the serializer returns for the stored text.
        final String attrsJSON = getString(id);
        if (attrsJSON != null) {
            inflatedModel = _serializer.inflate(classOfModel, attrsJSON);
        }
        return inflatedModel;
    }

    public <T> T findById(String id, Class<T> classOfModel, T defaultVal) {
        final T value = this.findById(id, classOfModel);
        // The default is used both when the id is absent and when inflation yields null.
        return value != null ? value : defaultVal;
    }

    public <T> T save(String id, T data) {
        // Times the two phases separately, e.g. t1=100, t2=112, t3=115 logs "serialization: 12ms
        // save: 3ms". The same object is returned so calls can chain.
        long t1 = System.currentTimeMillis();
        final String serializedData = _serializer.deflate(data);
        long t2 = System.currentTimeMillis();
        putString(id, serializedData);
        long t3 = System.currentTimeMillis();
        Log.d(DataStore.class.getSimpleName(), String.format(Locale.US, "serialization: %dms save: %dms", (t2 - t1), (t3 - t2)));
        return data;
    }

    public boolean exist(String id) {
        return contains(id);
    }


}

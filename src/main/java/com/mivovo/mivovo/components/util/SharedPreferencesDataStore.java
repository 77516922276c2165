/*
 * Keeps serialized models as string entries in a private SharedPreferences file named by the
 * caller. Every write goes through the one shared Editor.
 */
package com.mivovo.mivovo.components.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDataStore extends DataStore {

    private final SharedPreferences _store;
    private final SharedPreferences.Editor _editor;

    public SharedPreferencesDataStore(Context ctx, String dataStoreName, Serializer serializer) {
        super(serializer);
        this._store = ctx.getSharedPreferences(dataStoreName, Context.MODE_PRIVATE);
        this._editor = _store.edit();
    }

    @Override
    protected String getString(String s) {
        return _store.getString(s, null);
    }

    @Override
    protected void putString(String s, String data) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getString sees the value immediately.
        _editor.putString(s, data).apply();
    }

    @Override
    protected boolean contains(String id) {
        return _store.contains(id);
    }

    @Override
    public void delete(String id) {
        _editor.remove(id).apply();
    }

    @Override
    public void clear() {
        // Removes every entry in this named preferences file only.
        _editor.clear().apply();
    }
}

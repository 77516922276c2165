/*
 * A DataStore that keeps nothing. Writes, deletes and clears are discarded, lookups return null
 * and exist is always false, so findById yields null or the given default.
 */
package com.mivovo.mivovo.components.util;

public class NullDataStore extends DataStore {

    public NullDataStore(Serializer serializer) {
        super(serializer);
    }

    @Override
    protected String getString(String s) {
        return null;
    }

    @Override
    protected void putString(String s, String data) {

    }

    @Override
    protected boolean contains(String id) {
        return false;
    }

    @Override
    public void delete(String id) {
        // no-op
    }

    @Override
    public void clear() {

    }
}

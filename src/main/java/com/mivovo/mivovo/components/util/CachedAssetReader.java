/*
 * An AssetReader that remembers each asset's text by path. Repeated reads skip the asset file
 * until clear is called.
 */
package com.mivovo.mivovo.components.util;

import android.content.Context;
import android.util.ArrayMap;

import java.util.Map;
import java.util.TreeMap;

public class CachedAssetReader extends AssetReader {

    private final Map<String, String> _cache;

    public CachedAssetReader(Context ctx) {
        super(ctx);
        // android.util.ArrayMap only exists from KitKat (API 19), so older devices use a TreeMap.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            _cache = new TreeMap<>();
        }
        else {
            _cache = new ArrayMap<>(5);
        }
    }

    public void clear() {
        _cache.clear();
    }

    @Override
    public String readAssetAsString(String assetPath, String encoding) {
        // The cache key is the path alone, so a later call with another encoding gets text decoded
        // with the first one. A failed read stores null, which counts as a miss and is retried.
        String assetAsString = _cache.get(assetPath);
        if (assetAsString == null) {
            assetAsString = super.readAssetAsString(assetPath, encoding);
            _cache.put(assetPath, assetAsString);
        }
        return assetAsString;
    }
}

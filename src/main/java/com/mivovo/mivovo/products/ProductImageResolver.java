/*
 * Turns product image paths into CDN addresses, optionally rewriting the file name to carry a
 * width and height taken from a named size of an image scheme. updateImageSchemes replaces the
 * whole scheme table keyed by scheme name. resolveProductImage then looks up the scheme and size,
 * inserts the dimensions when both are known, and passes the result through
 * EnvironmentSettings.resolveCdnPath, as the other resolvers do.
 */
package com.mivovo.mivovo.products;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mivovo.mivovo.EnvironmentSettings;
import com.mivovo.mivovo.components.models.ImageScheme;
import com.mivovo.mivovo.components.models.Media;

import java.util.List;
import java.util.Map;

public class ProductImageResolver {

    private final EnvironmentSettings _environmentSettings;
    private final Map<String, ImageScheme> _imageSchemes;

    public ProductImageResolver(EnvironmentSettings environmentSettings) {
        _environmentSettings = environmentSettings;
        _imageSchemes = new ArrayMap<>();
    }

    /**
     * Everything before the last dot, or the whole string when there is none.
     */
    private static final String basename(String s) {
        final int pivot = s.lastIndexOf('.');
        return (pivot >= 0) ? s.substring(0, pivot) : s;
    }

    /**
     * Keeps the dot, so "a.jpg" gives ".jpg"; no dot gives an empty string.
     */
    private static final String extension(String s) {
        final int pivot = s.lastIndexOf('.');
        return (pivot < 0) ? "" : s.substring(pivot);
    }

    public void updateImageSchemes(List<ImageScheme> schemes) {
        // Clearing first drops schemes absent from the new list; for duplicate names the later
        // entry wins.
        _imageSchemes.clear();
        for (ImageScheme scheme: schemes) {
            _imageSchemes.put(scheme.scheme, scheme);
        }
    }

    public String resolveProductImage(String originalImageSrc, String scheme, String size) {

        // With no scheme given, the map's first key is used, which is whichever stored scheme the
        // iteration yields first.
        if (scheme == null && _imageSchemes.size() > 0) {
            scheme = _imageSchemes.keySet().iterator().next();
        }

        ImageScheme.Size dimension = getImageDimension(scheme, size);
        String src = originalImageSrc;
        // Unknown scheme or size, or no schemes at all, leaves the path unchanged apart from the
        // CDN prefix.
        if (dimension != null) {
            final String b = basename(originalImageSrc);
            final String e = extension(originalImageSrc);

            final String w = Integer.toString(dimension.width);
            final String h = Integer.toString(dimension.height);
            // For "shoe.jpg" at 300 by 400 this gives "shoe._SX300_SY400_.jpg".
            src = TextUtils.concat(b, "._SX", w, "_SY", h, "_", e).toString();
        }

        return _environmentSettings.resolveCdnPath(src).toString();
    }

    private ImageScheme.Size getImageDimension(String scheme, String size) {
        ImageScheme imageScheme = _imageSchemes.get(scheme);
        return (imageScheme != null)
                ? imageScheme.dimensions.get(size)
                : null;
    }

    /**
     * Null in gives null out; the same holds for a null media below.
     */
    public String resolveImageSrc(String src) {
        return (src != null) ?
                _environmentSettings.resolveCdnPath(src).toString() :
                null;
    }

    public String resolveMediaSrc(Media media) {
        return (media != null) ?
                _environmentSettings.resolveCdnPath(media.src).toString() :
                null;
    }
}

/*
 * Map from string keys to Boolean flags, empty and immutable by default.
 */
package com.mivovo.mivovo.components.api;

import java.util.Collections;
import java.util.Map;

public class FeaturesResponse extends ApiResponse {

    public Map<String, Boolean> features = Collections.emptyMap();
}

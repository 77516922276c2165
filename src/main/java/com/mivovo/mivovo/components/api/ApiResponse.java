/*
 * Base fields of each response type: code starts at 0, links and errors start as empty immutable
 * collections, and meta stays null until set.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Error;
import com.mivovo.mivovo.components.models.RegionalizedApiMetadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiResponse {

    public int code = 0;
    public Map<String, String> links = Collections.emptyMap();
    public List<Error> errors = Collections.emptyList();

    public RegionalizedApiMetadata meta;
}

/*
 * Designer list response, shared by the listing, detail, add and delete calls.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.Designer;

import java.util.Collections;
import java.util.List;

public class DesignersResponse extends ApiResponse {

    public List<Designer> designers = Collections.emptyList();
}

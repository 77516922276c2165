/*
 * Response for heart add and delete, carrying HeartItems in an initially empty list.
 */
package com.mivovo.mivovo.components.api;

import com.mivovo.mivovo.components.models.HeartItems;

import java.util.Collections;
import java.util.List;

public class HeartResponse extends ApiResponse {

    public List<HeartItems> hearts = Collections.emptyList();
}

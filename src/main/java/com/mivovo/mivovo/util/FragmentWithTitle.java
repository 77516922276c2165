/*
 * Lets an implementer report a title string through getTitle.
 */
package com.mivovo.mivovo.util;

public interface FragmentWithTitle {
	public String getTitle();
}

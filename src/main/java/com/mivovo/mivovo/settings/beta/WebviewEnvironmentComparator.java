/*
 * Sorts web view environment addresses by plain String compareTo order.
 */
package com.mivovo.mivovo.settings.beta;

import java.util.Comparator;

class WebviewEnvironmentComparator implements Comparator<String> {

	public int compare(String lhs, String rhs) {
		return lhs.compareTo(rhs);
	}
}

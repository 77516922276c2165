package com.mivovo.mivovo.util;

import android.content.Context;
import android.content.ContextWrapper;

import com.mivovo.mivovo.SBApplicationContext;

import java.util.List;

public class SBUtil {

	/**
	 * Get the first character of displayString.
	 * If it is numeric, return "#".
	 * Otherwise, return an uppercase string of this character.
	 *
	 * @param displayString - the string to retrieve the first character from.
	 * @return The first character of the display string, or "" if it is null or empty.
	 */
	public static String getFirstCharacterForListHeader (String displayString) {
		String firstCharacter = "";
		if(null != displayString && 0 != displayString.length()) {
			char character = displayString.charAt(0);
			// Character.isDigit also accepts digits from other scripts, and these map to "#" as
			// well.
			firstCharacter = (Character.isDigit(character)) ? "#" : String.valueOf(character).toUpperCase();
		}
		return firstCharacter;
	}

	/**
	 * Used to join a list of strings with a delimiter.
	 * Note: the first element is removed from the given list.
	 * @param stringList - the list of strings to be joined
	 * @param delimiter - the desired delimiter between the joined string elements
	 * @return joined list of strings with delimiter between elements
	 */
	public static String joinStringList(List<String> stringList, String delimiter) {
		if(stringList.size() == 0) {
			return "";
		}

		StringBuilder joinedStringBuilder = new StringBuilder();

		// Removing the head mutates the caller's list. The loop then appends the remaining
		// elements, each preceded by the delimiter.
		joinedStringBuilder.append(stringList.remove(0));
		for(String item : stringList) {
			joinedStringBuilder.append(delimiter);
			joinedStringBuilder.append(item);
		}

		return joinedStringBuilder.toString();
	}

	/**
	 * Capitalizes the first letter of each space-separated word and lowercases the rest. Runs of
	 * spaces collapse, so "hELLO  wORLD " becomes "Hello World". Null gives "".
	 */
	public static String toTitleCase(String str) {

		String result;

		if (str == null) {
			result = "";
		} else {
			String[] tokens = str.split(" ");
			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < tokens.length; i++) {
				String s = tokens[i];
				if(s.length() != 0) {
					String c = String.valueOf(s.charAt(0)).toUpperCase();
					sb.append(c);
					if(s.length() > 1) {
						String sub = s.substring(1).toLowerCase();
						sb.append(sub);
					}
					if(tokens.length > 1 && i != tokens.length - 1) {
						sb.append(" ");
					}
				}
			}

			result = sb.toString();
		}

		return result;
	}

	/**
	 * Unwraps the ContextWrapper chain through getBaseContext until an SBApplicationContext is
	 * found. Returns null if the chain ends without one.
	 */
	public static SBApplicationContext scanForActivity(Context cont) {
		if (cont == null) {
			return null;
		} else if (cont instanceof SBApplicationContext) {
			return (SBApplicationContext)cont;
		} else if (cont instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper)cont).getBaseContext());
		} else {
			return null;
		}
	}
}

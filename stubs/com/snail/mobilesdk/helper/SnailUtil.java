// Stand-in for the maker's mobile SDK, which is not here (see README).
package com.snail.mobilesdk.helper;

/** Keeps the language that the SDK's pages are to use. */
public class SnailUtil {
	private static String selectedLanguage;

	public static void setSelectedLanguage(String language) {
		selectedLanguage = language;
	}

	public static String getSelectedLanguage() {
		return selectedLanguage;
	}
}

// Stand-in for the maker's billing and sign-in SDK, which is not here (see README).
package com.snailbilling;

/** The billing pages' languages. */
public class BillingLanguage {
	public static final String ENGLISH = "en";
	public static final String JAPANESE = "ja";
	public static final String CHINESE_SIMPLIFIED = "zh_CN";
	public static final String CHINESE_TRADITIONAL = "zh_TW";
	public static final String FRENCH = "fr";
	public static final String GERMAN = "de";
	public static final String THAI = "th";
	public static final String RUSSIAN = "ru";
}

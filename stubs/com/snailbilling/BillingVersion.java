// Stand-in for the maker's billing and sign-in SDK, which is not here (see README).
package com.snailbilling;

/** The billing service's regional versions. */
public class BillingVersion {
	public static final String GOOGLE_JAPAN = "google_japan";
	public static final String GOOGLE_RUSSIA = "google_russia";
}

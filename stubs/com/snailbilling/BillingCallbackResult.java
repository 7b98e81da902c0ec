// Stand-in for the maker's billing and sign-in SDK, which is not here (see README).
package com.snailbilling;

/** The handler of one action's result. */
public interface BillingCallbackResult {
	void onResult(int resultCode, String action, String[] result);
}

// Stand-in for the maker's billing and sign-in SDK, which is not here (see README).
package com.snailbilling;

import java.util.HashMap;
import java.util.Map;

/** Hands each action's result to the handler added for that action. */
public class BillingCallback {
	private final Map<String, BillingCallbackResult> actions = new HashMap<String, BillingCallbackResult>();

	public void addAction(String action, BillingCallbackResult result) {
		actions.put(action, result);
	}

	public void onResult(int resultCode, String action, String[] result) {
		BillingCallbackResult handler = actions.get(action);
		if (handler != null) {
			handler.onResult(resultCode, action, result);
		}
	}
}

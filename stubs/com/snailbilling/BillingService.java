// Stand-in for the maker's billing and sign-in SDK, which is not here (see README).
package com.snailbilling;

import android.app.Activity;
import android.os.Bundle;

/**
 * Keeps what it is given, so that tests can read it back, and answers at once on the caller's
 * thread. Sign-in answers "not signed in" (resultCode 0) and payment "unpaid" (0), unless a test's
 * own call to answerLogin or answerPaid has set another answer. Each order gets a new number.
 */
public class BillingService {
	public static String version;
	public static String gameId;
	public static String language;
	public static boolean sandBox;
	public static String serverId;
	public static String accountId;
	/** "loginSuccess" or "loginFail", as the game last reported its launch. */
	public static String launchResult;
	public static boolean loggedOut;
	public static Bundle loginBundle;
	public static Bundle floatView;
	public static Bundle loginForm;
	/** platformId, productId, price and name of the last order. */
	public static String[] order;
	public static String paymentOrderNo;

	private static int loginCode = 0;
	private static String[] loginResult = new String[0];
	private static boolean paid = false;
	private static int orderCount = 0;

	/** For tests: the sign-in answer (resultCode, then the result array). */
	public static void answerLogin(int resultCode, String... result) {
		loginCode = resultCode;
		loginResult = result;
	}

	/** For tests: whether payments are answered as paid. */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests: forgets all that it was given and answers as at first. */
	public static void reset() {
		version = gameId = language = serverId = accountId = launchResult = paymentOrderNo = null;
		sandBox = loggedOut = paid = false;
		loginBundle = floatView = loginForm = null;
		order = null;
		answerLogin(0);
	}

	public static void setVersion(String billingVersion) {
		version = billingVersion;
	}

	public static void setGameId(String id) {
		gameId = id;
	}

	public static void setLanguage(String billingLanguage) {
		language = billingLanguage;
	}

	public static void setSandBox(boolean isSandBox) {
		sandBox = isSandBox;
	}

	public static void login(Activity activity, Bundle bundle, BillingCallback callback) {
		loginBundle = bundle;
		loggedOut = false;
		callback.onResult(loginCode, "action.login", loginResult.clone());
	}

	public static void loginChange(Activity activity, Bundle bundle, BillingCallback callback) {
		login(activity, bundle, callback);
	}

	public static void loginSuccess(Activity activity) {
		launchResult = "loginSuccess";
	}

	public static void loginFail(Activity activity) {
		launchResult = "loginFail";
	}

	public static void logout(Activity activity) {
		loggedOut = true;
	}

	public static void setServerId(String id) {
		serverId = id;
	}

	public static void setAccountId(Activity activity, String id) {
		accountId = id;
	}

	public static void userCenterFloatViewShow(Activity activity, Bundle bundle, BillingCallback callback) {
		floatView = bundle;
	}

	public static void sendLoginForm(Activity activity, Bundle bundle) {
		loginForm = bundle;
	}

	public static void createOrderAbroad(Activity activity, String platformId, String productId, String price,
			String productName, String extra1, String extra2, String extra3, BillingCallback callback) {
		order = new String[] {platformId, productId, price, productName};
		orderCount++;
		callback.onResult(1, "action.create.order", new String[] {"ORDER" + orderCount});
	}

	public static void paymentAbroad(Activity activity, String orderNo, BillingCallback callback) {
		paymentOrderNo = orderNo;
		callback.onResult(paid ? 1 : 0, "action.payment", new String[] {orderNo});
	}
}

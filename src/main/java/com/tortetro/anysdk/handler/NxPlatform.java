/*
 * Connects the game to the BillingService SDK for startup configuration, login, account switching,
 * role reporting, order creation and payment. Results go back to the game through the
 * SnailAnySDKListener passed in. platformInit must run first: it stores that listener and
 * registers the login action on the shared m_loginCallback, and it reads the game ID, channel ID,
 * debug flag and saved language. Later calls send the stored channel ID in a Bundle. Successful
 * logins record a "Provider|account" string in m_account, which getAccount returns.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.snailbilling.BillingCallback;
import com.snailbilling.BillingCallbackResult;
import com.snailbilling.BillingLanguage;
import com.snailbilling.BillingService;
import com.snailbilling.BillingVersion;
import com.tortetro.anysdk.R;
import com.tortetro.anysdk.util.LogTool;
import com.tortetro.joinutil.SnailAnySDKListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NxPlatform {
	public static final String LANGUAGE_ENGLISH = "english";
	public static final String LANGUAGE_JAPAN = "japanese";
	public static final String LANGUAGE_SIMPLIFIED = "chineses";
	public static final String LANGUAGE_TRADITIONAL = "chineset";
	public static final String LANGUAGE_PORTUGUESE = "portugal";
	public static final String LANGUAGE_KOREA = "korea";
	public static final String LANGUAGE_FRENCH = "french";
	public static final String LANGUAGE_GERMAN = "german";
	public static final String LANGUAGE_THAILAND = "thailand";
	public static final String LANGUAGE_SPANISH = "spain";
	public static final String LANGUAGE_RUSSIAN = "russian";
	public static final String LANGUAGE_ARAB = "arab";
	public static final String LANGUAGE_TURKISH = "";

	public String m_gameID = null;
	public String m_channelID = null;
	/**
	 * Stays false unless platformInit reads SNAIL_DEBUG_MODE as true, so a failed meta-data lookup
	 * leaves sandbox off and logging at error level.
	 */
	private boolean m_isDebug = false;

	/**
	 * Empty until a successful login of a recognised type, and not cleared by logout.
	 */
	private String m_account = "";
	/**
	 * The last argument to onLoginSuccess: ACCOUNT (0) when the raw account ID and token are sent,
	 * KEY (1) when a composed provider key string is sent as well.
	 */
	private final int LOGIN_TYPE_ACCOUNT = 0;
	private final int LOGIN_TYPE_KEY = 1;

	/**
	 * The holder class is loaded only when getInstance is first called, and JVM class
	 * initialisation creates INSTANCE exactly once.
	 */
	private static class NxPlatformSelf {
		private static final NxPlatform INSTANCE = new NxPlatform();
	}

	public static NxPlatform getInstance() {
		return NxPlatformSelf.INSTANCE;
	}

	private SnailAnySDKListener m_listener;
	private BillingCallback m_loginCallback = new BillingCallback();
	/**
	 * Handles only "action.login". resultCode 1 means success; any other code reports
	 * onLoginFail(""). result[0] holds the login type, and the meaning of result[1..4] depends on
	 * that type.
	 */
	private BillingCallbackResult m_loginResult = new BillingCallbackResult() {
		@Override
		public void onResult(int resultCode, String action, String[] result) {
			if ("action.login".equals(action)) {
				if (resultCode == 1) {
					// Indices 0 to 3 are turned from null into "" so the string building below
					// cannot print "null"; the array must have at least four entries.
					result[0] = result[0] == null ? "" : result[0];
					result[1] = result[1] == null ? "" : result[1];
					result[2] = result[2] == null ? "" : result[2];
					result[3] = result[3] == null ? "" : result[3];

					String type = result[0];
					// A type that matches none of these branches calls no listener method at all
					// and leaves m_account unchanged.
					if (type.equals("type.common")
							|| type.equals("type.random")) {
						m_account = "snail|" + result[1];// 账号
						String accountID = result[1];
						String ValidateToken = result[2];
						m_listener.onLoginSuccess(accountID, ValidateToken, "",
								LOGIN_TYPE_ACCOUNT);
					} else if (type.equals("type.facebook")) {
						m_account = "FaceBook|" + result[1]; // account
						String userID = result[2];
						String sessionID = result[3];
						result[4] = result[4] == null ? "" : result[4];
						String businesstoken = result[4];

						// With no session ID, a random UUID with its hyphens removed, behind a
						// fixed prefix, takes its place so the key still has a session part.
						if (TextUtils.isEmpty(sessionID)) {
							UUID uid = UUID.randomUUID();
							sessionID = "FUCKFBNONEUID" + uid.toString().replaceAll("-", "");
						}
						// m_account has already been set at this point, so an empty business token
						// still records the account even though the login is reported as failed.
						if (TextUtils.isEmpty(businesstoken)) {
							m_listener.onLoginFail("");
						}else{
							// For sessionID "s1", userID "u1" and token "t1" this gives
							// "#facebook_gmids1,u1$t1,2,v2.0".
							String key = "#facebook_gmid" + sessionID +"," + userID + "$" + businesstoken + ",2," + "v2.0";
							m_listener.onLoginSuccess(userID, sessionID, key,LOGIN_TYPE_KEY);
						}
					} else if (type.equals("type.google")) {
						m_account = "Google|" + result[1]; // account
						String userID = result[2];
						String idToken = result[3];
						// For idToken "i" and userID "u" this gives "#google_gmidi,u,1,v3".
						String key = "#google_gmid" + idToken + "," + userID+ ",1,v3";
						m_listener.onLoginSuccess(userID, idToken, key,LOGIN_TYPE_KEY);
					} else if (type.equals("type.twitter")) {
						m_account = "Twitter|" + result[1]; // account
						String userID = result[2];
						String token = result[3];
						String tokenSecret = result[4];
						String key = "#twitter_gmid" + token +"," + userID +"$" + tokenSecret;
						m_listener.onLoginSuccess(userID, token, key,LOGIN_TYPE_KEY);
						// NxTwitterHandler.onCreate must have run before this, because
						// setTokenAndSecret calls into its twitterUtil.
						NxTwitterHandler.getInstance().setTokenAndSecret(token, tokenSecret);
					}
				} else {
					m_listener.onLoginFail("");
				}
			}
		}
	};

	public NxPlatform() {
	}

	/**
	 * Shows a welcome dialog with about six seconds of lifetime. After 3 s the image switches to
	 * R.drawable.second, and 3 s after that the dialog is dismissed. Timer callbacks run on the
	 * timer thread, so each view change is posted to the UI thread.
	 */
	private void showWelDialog(final Activity activity){
		final Dialog channelWelDialog = new Dialog(activity, R.style.Channel_CustomDialog);
		channelWelDialog.setContentView(R.layout.channel_welcome);
		final ImageView view = channelWelDialog.findViewById(R.id.image_view);

		final Timer tTimer = new Timer();
		tTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						view.setBackgroundDrawable(null);
						view.setBackgroundResource(R.drawable.second);

						// The second task is scheduled on the same Timer from the UI thread, which
						// works only because the timer has not been cancelled yet.
						tTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										view.setBackgroundDrawable(null);
										channelWelDialog.dismiss();
									}
								});
								// Cancel runs on the timer thread right after the dismiss is
								// posted, which stops the timer thread.
								tTimer.cancel();
							}
						}, 3000);
					}
				});
			}
		}, 3000);

		channelWelDialog.show();
	}

	public void platformInit(Activity activity, SnailAnySDKListener adapter) {
		showWelDialog(activity);

		try {
			ApplicationInfo ai = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// getInt returns 0 if the key is absent, giving the game ID "0".
			m_gameID = String.valueOf(ai.metaData.getInt("SNAIL_GAME_ID"));
			m_isDebug = ai.metaData.getBoolean("SNAIL_DEBUG_MODE");
			// The channel ID can be declared as a string or an integer in the manifest. Any other
			// type leaves m_channelID unchanged.
			Object channelId = ai.metaData.get("SNAIL_CHANNEL_ID");
			if (channelId instanceof String) {
				m_channelID = (String) channelId;
			} else if (channelId instanceof Integer) {
				m_channelID = channelId.toString();
			}

			BillingService.setVersion(BillingVersion.GOOGLE_JAPAN);
			BillingService.setGameId(m_gameID);

			SharedPreferences preferences = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
			// With no saved choice this defaults to "english", which maps to
			// BillingLanguage.ENGLISH.
			String language = preferences.getString("selectLanguage", "english");

			if (LANGUAGE_SIMPLIFIED.equals(language)) {
				BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
			}else if (LANGUAGE_TRADITIONAL.equals(language)) {
				BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
			}else if (LANGUAGE_FRENCH.equals(language)) {
				BillingService.setLanguage(BillingLanguage.FRENCH);
			}else if (LANGUAGE_GERMAN.equals(language)) {
				BillingService.setLanguage(BillingLanguage.GERMAN);
			}else if (LANGUAGE_THAILAND.equals(language)) {
				BillingService.setLanguage(BillingLanguage.THAI);
			}else  if(LANGUAGE_RUSSIAN.equals(language)){
				BillingService.setVersion(BillingVersion.GOOGLE_RUSSIA);
				BillingService.setLanguage(BillingLanguage.RUSSIAN);
			}else if(LANGUAGE_JAPAN.equals(language)){
				BillingService.setLanguage(BillingLanguage.JAPANESE);
			}else if(LANGUAGE_ENGLISH.equals(language)){
				BillingService.setLanguage(BillingLanguage.ENGLISH);
			}else{
				BillingService.setLanguage(BillingLanguage.JAPANESE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Sandbox is only ever switched on here, never explicitly off; setDebugMode can change it
		// later.
		if (m_isDebug) {
			BillingService.setSandBox(true);
		}
		if (!m_isDebug) {
			LogTool.LEVEL = Log.ERROR;
		}

		m_listener = adapter;
		// Until this registration, login results have no handler; calling it twice adds the same
		// handler again.
		m_loginCallback.addAction("action.login", m_loginResult);
		LogTool.w("AnySDK", "platformInit1:" + m_gameID + "|" + m_channelID + "|" + m_isDebug);
	}

	public void setDebugMode(boolean debug) {
		BillingService.setSandBox(debug);
	}

	public void platformLogin(Activity activity) {
		loginOrSwitchAccount(activity, true);
	}

	public void platformSwitchAccount(Activity activity) {
		loginOrSwitchAccount(activity, false);
	}

	/**
	 * Login and account switching share m_loginCallback, so both end in m_loginResult and produce
	 * the same listener calls.
	 */
	private void loginOrSwitchAccount(Activity activity, boolean isLogin) {
		Bundle bundle = new Bundle();
		bundle.putString("channelId", m_channelID);
		if (isLogin) {
			BillingService.login(activity, bundle, m_loginCallback);
		} else {
			BillingService.loginChange(activity, bundle, m_loginCallback);
		}
	}

	public void loginSuccess(Activity activity) {
		BillingService.loginSuccess(activity);
	}

	public void loginFail(Activity activity) {
		BillingService.loginFail(activity);
	}

	public String getAccount() {
		return m_account;
	}

	public void platformLogout(Activity activity) {
		BillingService.logout(activity);
	}

	public void platformEnterUserCenter(Activity activity) {
	}

	public void platformSubmitLoginInfo(Activity activity, int roleLevel,	String roleName, String roleID, int vipLevel, String serverID,
			String serverName, String accountID, String gameData) {
		Bundle b = new Bundle();
		// Two five-entry flag arrays, 1 for on and 0 for off, passed to the float view: the first
		// says which float-button entries are visible, the second which entries open in a browser.
		int[] isShow = {1, 1, 1, 0, 0};
		b.putIntArray("extra.key.is.float.button.visible", isShow);
		int[] isBrows = {1, 1, 1, 1, 1};
		b.putIntArray("extra.key.is.float.url.in.browser", isBrows);

		// The server and account IDs are set before the float view is shown and the login form is
		// sent.
		BillingService.setServerId(serverID);
		BillingService.setAccountId(activity, accountID);
		BillingService.userCenterFloatViewShow(activity, b, null);

		Bundle bundle = new Bundle();
		bundle.putString("channelId", m_channelID);

		BillingService.sendLoginForm(activity, bundle);
	}

	/**
	 * Only the text before the first comma of productID is sent as the product ID, for example
	 * "gem100,extra" sends "gem100". Platform ID 100 is used, and only a successful create-order
	 * result reaches onPaymentCreateOrderNo, with result[0] as the order number.
	 */
	public void platformCreateOrderNo(final Activity activity, String serverID, String snailAccountID, String productID) {
		BillingService.setAccountId(activity, snailAccountID);
		BillingService.setServerId(serverID);
		// 注意！productID 以逗号分隔 (GooglePlay的商品ID只传参数0)
		String GoogleProId = productID.split(",")[0];
		String platformId = String.valueOf(100);
		BillingCallback billingCallback = new BillingCallback();
		billingCallback.addAction("action.create.order",
				new BillingCallbackResult() {
					@Override
					public void onResult(int resultCode, String action,
							String[] result) {
						if (resultCode == 1) {
							if ("action.create.order".equals(action)) {
								m_listener.onPaymentCreateOrderNo(result[0], "");
							}
						}
					}
				});

		BillingService.createOrderAbroad(activity, platformId, GoogleProId, null,
				null, null, null, null, billingCallback);
	}

	/**
	 * Creates an order with platform ID 300, passing the product's price and name. Only success
	 * reports back, with result[0] as the order number.
	 */
	public void platformCreateOrderNoWithSnailCoin(final Activity activity, String strProductId, String strProductPrice, String strProductName) {
		String platformId = String.valueOf(300);
		BillingCallback billingCallback = new BillingCallback();
		billingCallback.addAction("action.create.order",
				new BillingCallbackResult() {
					@Override
					public void onResult(int resultCode, String action,
							String[] result) {
						if (resultCode == 1) {
							if ("action.create.order".equals(action)) {
								m_listener.onPaymentCreateOrderNo(result[0], "");
							}
						}
					}
				});

		BillingService.createOrderAbroad(activity, platformId, strProductId, strProductPrice,
				strProductName, null, null, null, billingCallback);
	}

	/**
	 * Starts payment for an existing order number. On a successful payment the revenue is reported
	 * to NxCollect.
	 */
	public void platformCallPay(final Activity activity, final String orderNO, final String productID, int roleLevel, final float UsPrice, final String productName,
			final String productDiscription, String serverID, String channelStr, String roleID, String roleName, String platformPlayerID, String accountIsPic, 
			final String extra) {
		LogTool.w("AnySDK", "platformCallPay:productID:" + productID + "|GoogleProId:" + productID + "|UsPrice:" + UsPrice);
		Log.d("ANYSDK", "anysdk: pay extra: "+extra);
		BillingCallback billingCallback = new BillingCallback();
		billingCallback.addAction("action.payment",
				new BillingCallbackResult() {
					@Override
					public void onResult(int resultCode, String action,
							String[] result) {
						if (resultCode == 1) {
							if ("action.payment".equals(action)) {
								// extra is read as the revenue, for example "4.99" becomes 4.99f;
								// a non-numeric extra throws NumberFormatException inside this
								// callback.
								NxCollect.getInstance().CollectGameRevenue(activity, Float.valueOf(extra), productID);
							}
						}
					}
				});

		BillingService.paymentAbroad(activity, orderNO, billingCallback);
	}
	
	 /**
	  * Finishes only the given activity; nothing here calls into BillingService.
	  */
	 public void callExitGame(Activity activity) {
         activity.finish(); 
  }
}

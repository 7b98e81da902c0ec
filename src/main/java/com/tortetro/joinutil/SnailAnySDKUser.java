/*
 * Singleton facade for the game's SDK calls. Account, launch, order and pay calls go to NxPlatform
 * with their arguments unchanged. Role, friend, cost, rank, task and switch-account reports only
 * write a warning under the tag "AnySDK", with the arguments joined by "|"; for example,
 * callFriendNumFunction(a, 7, "s1", "One") writes "callFriendNumFunction:7|s1|One".
 * callInitFunction must run first, because it stores the listener that callLogoutFunction uses and
 * hands it to both handlers.
 */
package com.tortetro.joinutil;

import android.app.Activity;

import com.tortetro.anysdk.handler.NxPlatform;
import com.tortetro.anysdk.handler.NxTwitterHandler;
import com.tortetro.anysdk.util.LogTool;

/**
 * Joins the game's calls to the channel handlers. Calls that the channel has no handler for are
 * written to the log.
 */
public class SnailAnySDKUser {
	/**
	 * Set only in callInitFunction; callLogoutFunction uses it without a null check, so logout
	 * requires init first.
	 */
	private SnailAnySDKListener m_listener;

	/**
	 * Holder class: the JVM creates INSTANCE only when getInstance first touches this class, and
	 * does it once.
	 */
	private static class SnailAnySDKUserSelf {
		private static final SnailAnySDKUser INSTANCE = new SnailAnySDKUser();
	}

	public static SnailAnySDKUser getInstance() {
		return SnailAnySDKUserSelf.INSTANCE;
	}

	public void callInitFunction(Activity activity, SnailAnySDKListener listener) {
		m_listener = listener;
		NxPlatform.getInstance().platformInit(activity, listener);
		// NxPlatform gets the listener before the Twitter handler, and both keep the same listener
		// object.
		NxTwitterHandler.getInstance().onCreate(activity, listener);
	}

	public void callLoginFunction(Activity activity) {
		NxPlatform.getInstance().platformLogin(activity);
	}

	public void callSwitchAccountFunction(Activity activity) {
		NxPlatform.getInstance().platformSwitchAccount(activity);
	}

	public void callLogoutFunction(Activity activity) {
		NxPlatform.getInstance().platformLogout(activity);
		// The billing logout has no callback, so the game is told here.
		m_listener.onLogoutSuccess("");
	}

	public void callEnterUserCenterFunction(Activity activity) {
		NxPlatform.getInstance().platformEnterUserCenter(activity);
	}

	public void callExitGameFunction(Activity activity) {
		NxPlatform.getInstance().callExitGame(activity);
	}

	public void callLaunchSuccessFunction(Activity activity, String accountIdThird) {
		// accountIdThird is not passed on, so SdkJobsTest sees the same "loginSuccess" result with
		// or without it.
		NxPlatform.getInstance().loginSuccess(activity);
	}

	public void callLaunchFailFunction(Activity activity) {
		NxPlatform.getInstance().loginFail(activity);
	}

	public void callSubmitLoginInfoFunction(Activity activity, int roleLevel, String roleName, String roleID,
			int vipLevel, String serverID, String serverName, String accountID, String extra) {
		NxPlatform.getInstance().platformSubmitLoginInfo(activity, roleLevel, roleName, roleID, vipLevel,
				serverID, serverName, accountID, extra);
	}

	/**
	 * extra holds the comma-separated product ids.
	 */
	public void callCreateOrderNoFunction(Activity activity, String serverID, String accountID, String extra) {
		// SdkJobsTest passes "gem.small,gem.other" and finds the billing order recorded for
		// "gem.small".
		NxPlatform.getInstance().platformCreateOrderNo(activity, serverID, accountID, extra);
	}

	public void callPayFunction(Activity activity, String serial, String productID, int amount, float price,
			String productName, String desc, String userID, String fontURL, String backURL, String token,
			String channelOrder, String signature, String extra) {
		NxPlatform.getInstance().platformCallPay(activity, serial, productID, amount, price, productName, desc,
				userID, fontURL, backURL, token, channelOrder, signature, extra);
	}

	public void callCreateRoleFunction(Activity activity, String roleName, String roleID, String serverID,
			String serverName, String extra) {
		// LogTool.w writes only while LogTool.LEVEL is at most Log.WARN, so these reports can
		// vanish from the log.
		LogTool.w("AnySDK", "callCreateRoleFunction:" + roleName + "|" + roleID + "|" + serverID + "|"
				+ serverName + "|" + extra);
	}

	public void callRoleLevelUpFunction(Activity activity, int roleLevel, String roleName, String roleID,
			String serverID, String serverName, String extra) {
		LogTool.w("AnySDK", "callRoleLevelUpFunction:" + roleLevel + "|" + roleName + "|" + roleID + "|"
				+ serverID + "|" + serverName + "|" + extra);
	}

	public void callFriendNumFunction(Activity activity, int friends, String serverID, String serverName) {
		LogTool.w("AnySDK", "callFriendNumFunction:" + friends + "|" + serverID + "|" + serverName);
	}

	public void callRoleCostFunction(Activity activity, int cost, String serverID, String serverName) {
		LogTool.w("AnySDK", "callRoleCostFunction:" + cost + "|" + serverID + "|" + serverName);
	}

	public void callRoleRankFunction(Activity activity, int rank, String serverID, String serverName) {
		LogTool.w("AnySDK", "callRoleRankFunction:" + rank + "|" + serverID + "|" + serverName);
	}

	public void callRoleSubmitTaskFunction(Activity activity, int taskID, String taskName, String serverID,
			String serverName) {
		LogTool.w("AnySDK", "callRoleSubmitTaskFunction:" + taskID + "|" + taskName + "|" + serverID + "|"
				+ serverName);
	}

	public void callChannelhasSwitchAccountFunction(Activity activity) {
		LogTool.w("AnySDK", "callChannelhasSwitchAccountFunction");
	}
}

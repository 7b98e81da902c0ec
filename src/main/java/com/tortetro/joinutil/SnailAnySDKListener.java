/*
 * Declares the callbacks through which the SDK handlers report login, account binding, logout,
 * payment, Kakao, Facebook and Twitter results to the game layer. SnailAnySDKUser stores an
 * implementation, passes it to NxPlatform and NxTwitterHandler, and itself calls onLogoutSuccess.
 */
package com.tortetro.joinutil;

/**
 * SDK results toward the game layer.
 */
public interface SnailAnySDKListener {
	void onBindAccountFail(String msg);

	void OnFacebookShareResult(int res);

	void OnFacebookInviteResult(int res);

	void OnPlatformPayTypeSwitch(String platformId);

	void OnGetKakaoInvitablefriendsResult(String s);

	void OnKakaoInviteResult(int value, String uids, String sendUUID);

	void OnKakaoLogoutResult(int result);

	void OnGetInstalledFriendsResult(String list);

	void OnDownloadIconResult(String MD5, String path);

	void OnLanguageSelectValue(int nLangType);

	void onTwitterShareResult(int result);

	void onBindAccountSuccess(String userData);

	void onBindEmailFail(String userData);

	void onBindEmailSuccess(String userData);

	void onBindMobileFail(String userData);

	void onBindMobileSuccess(String userData);

	void onLoginCancel(String userData);

	void onLoginFail(String userData);

	/**
	 * In SdkJobsTest the matching event carries type 0 for plain account logins and 1 for
	 * Facebook, Google and Twitter logins.
	 */
	void onLoginSuccess(String authenticatedID, String token, String sessionToken, int type);

	void onLogoutFail(String userData);

	/**
	 * SnailAnySDKUser calls this with an empty string as soon as the platform logout returns.
	 */
	void onLogoutSuccess(String userData);

	void onPayCancel(String info);

	void onPayFail(String info);

	void onPaySuccess(String message, String productId);

	/**
	 * SdkJobsTest sees an order starting with "ORDER" and an empty extraInfo.
	 */
	void onPaymentCreateOrderNo(String order, String extraInfo);

	void onSwitchAccountFail(String msg);

	void onSwitchAccountSuccess(String userData);
}

/*
 * Drives SnailAnySDKKit's static call functions and NxPlatform the way the game layer would, then
 * checks two sides. One side is what reached BillingService, read back from its static fields. The
 * other is the event that came back to the game, read with next() together with its arguments.
 * Each login result is prepared with BillingService.answerLogin before the call, so the test
 * chooses it. Role and revenue reports are checked only through the "AnySDK" log tag, which is
 * cleared before each test so that earlier output can't satisfy a contains check.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.snailbilling.BillingLanguage;
import com.snailbilling.BillingService;
import com.snailbilling.BillingVersion;
import com.tortetro.anysdk.handler.NxPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game layer's calls through SnailAnySDKKit, and the results that come back. */
@RunWith(RobolectricTestRunner.class)
public class SnailAnySDKKitTest extends AppTestBase {
	@Before
	public void startApp() {
		start();
		ShadowLog.clear();
	}

	/**
	 * Collects only the message text of entries under the AnySDK tag, in logging order, so tests
	 * can match whole messages.
	 */
	private static List<String> log() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnySDK")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void loginReportsTheAccount() throws Exception {
		// A plain account login reports the name and validate token, an empty third value and 0.
		// The login bundle also carries channel id 2001.
		BillingService.answerLogin(1, "type.common", "player1", "validate1", "");
		SnailAnySDKKit.callLoginFunction();
		assertArrayEquals(new Object[] {"player1", "validate1", "", 0}, next("onLoginSuccess"));
		assertEquals("2001", BillingService.loginBundle.getString("channelId"));
	}

	@Test
	public void loginResultTypes() throws Exception {
		BillingService.answerLogin(1, "type.facebook", "fb", "u1", "s1", "t1");
		SnailAnySDKKit.callLoginFunction();
		// With session s1 the third value is "#facebook_gmid" + session + "," + user + "$" + token
		// + ",2,v2.0", here #facebook_gmids1,u1$t1,2,v2.0. The last value is 1 for these
		// third-party logins.
		assertArrayEquals(new Object[] {"u1", "s1", "#facebook_gmids1,u1$t1,2,v2.0", 1}, next("onLoginSuccess"));

		BillingService.answerLogin(1, "type.facebook", "fb", "u1", null, "t1");
		SnailAnySDKKit.callLoginFunction();
		// Without a session one is generated. The test knows only that it is non-empty and is the
		// same value placed inside the third string.
		Object[] noSession = next("onLoginSuccess");
		String session = (String) noSession[1];
		assertFalse(session.isEmpty());
		assertEquals("#facebook_gmid" + session + ",u1$t1,2,v2.0", noSession[2]);

		BillingService.answerLogin(1, "type.facebook", "fb", "u1", "s1", "");
		SnailAnySDKKit.callLoginFunction();
		// An empty token makes the Facebook login fail instead, with a single empty argument.
		assertArrayEquals(new Object[] {""}, next("onLoginFail"));

		BillingService.answerLogin(1, "type.google", "g", "u2", "id2");
		SnailAnySDKKit.callLoginFunction();
		// Google puts the id where Facebook put the session and ends with ",1,v3" with no token
		// part: #google_gmid + id2 + "," + u2. The account is then named Google| followed by the
		// third answer value, g.
		assertArrayEquals(new Object[] {"u2", "id2", "#google_gmidid2,u2,1,v3", 1}, next("onLoginSuccess"));
		assertEquals("Google|g", NxPlatform.getInstance().getAccount());

		BillingService.answerLogin(1, "type.twitter", "tw", "u3", "tok3", "sec3");
		SnailAnySDKKit.callLoginFunction();
		// Twitter builds #twitter_gmid + token + "," + user + "$" + secret, with no version
		// suffix.
		assertArrayEquals(new Object[] {"u3", "tok3", "#twitter_gmidtok3,u3$sec3", 1}, next("onLoginSuccess"));

		// A result code of 0 fails the login without any type.
		BillingService.answerLogin(0);
		SnailAnySDKKit.callLoginFunction();
		assertArrayEquals(new Object[] {""}, next("onLoginFail"));

		// An unknown type reaches neither result: the next event is the logout's.
		BillingService.answerLogin(1, "type.other", "x", "y", "z", "");
		SnailAnySDKKit.callLoginFunction();
		SnailAnySDKKit.callLogoutFunction();
		// If the unknown type had reported a login event, next() would meet it here instead of the
		// logout's.
		next("onLogoutSuccess");
	}

	@Test
	public void switchAccountReportsTheLogin() throws Exception {
		// Switching account takes the login path; type.random reports like type.common, with 0 as
		// the last value.
		BillingService.answerLogin(1, "type.random", "guest7", "validate7", "");
		SnailAnySDKKit.callSwitchAccountFunction();
		assertArrayEquals(new Object[] {"guest7", "validate7", "", 0}, next("onLoginSuccess"));
	}

	@Test
	public void logoutTellsBillingThenTheGame() throws Exception {
		SnailAnySDKKit.callLogoutFunction();
		assertArrayEquals(new Object[] {""}, next("onLogoutSuccess"));
		assertTrue(BillingService.loggedOut);
	}

	@Test
	public void createOrderNoReportsTheNewOrder() throws Exception {
		// Only the first product of the comma-separated list, gem.small, is sent, with 100 as the
		// first order field and the last two left null. The reported order number is checked only
		// for its ORDER prefix.
		SnailAnySDKKit.callCreateOrderNoFunction("server1", "account1", "gem.small,gem.other");
		Object[] order = next("onPaymentCreateOrderNo");
		assertTrue(((String) order[0]).startsWith("ORDER"));
		assertEquals("", order[1]);
		assertArrayEquals(new String[] {"100", "gem.small", null, null}, BillingService.order);
		assertEquals("server1", BillingService.serverId);
		assertEquals("account1", BillingService.accountId);
	}

	@Test
	public void snailCoinOrderReportsTheNewOrder() throws Exception {
		// The coin order fills the same order array with 300 and keeps the price and description.
		NxPlatform.getInstance().platformCreateOrderNoWithSnailCoin(activity, "coin.100", "0.99", "100 coins");
		assertEquals("", next("onPaymentCreateOrderNo")[1]);
		assertArrayEquals(new String[] {"300", "coin.100", "0.99", "100 coins"}, BillingService.order);
	}

	@Test
	public void payReportsRevenueOnlyOncePaid() throws Exception {
		// No paid answer is prepared, so the payment starts with the order number but logs no
		// revenue.
		SnailAnySDKKit.callPayFunction("ORDER9", "gem.small", 1, 0.99f, "Gems", "A few gems", "user", "font",
				"back", "token", "channelOrder", "signature", "0.99");
		assertEquals("ORDER9", BillingService.paymentOrderNo);
		assertFalse(log().contains("CollectGameRevenue:0.99|gem.small"));

		// Once billing answers paid, revenue is logged as price|product, here 0.99|gem.small.
		BillingService.answerPaid(true);
		SnailAnySDKKit.callPayFunction("ORDER10", "gem.small", 1, 0.99f, "Gems", "A few gems", "user", "font",
				"back", "token", "channelOrder", "signature", "0.99");
		assertEquals("ORDER10", BillingService.paymentOrderNo);
		assertTrue(log().contains("CollectGameRevenue:0.99|gem.small"));
	}

	@Test
	public void submitLoginInfoShowsFloatViewAndSendsForm() {
		SnailAnySDKKit.callSubmitLoginInfoFunction(12, "Hero", "role1", 3, "server2", "Server Two", "account2", "{}");
		assertEquals("server2", BillingService.serverId);
		assertEquals("account2", BillingService.accountId);
		// The same call passes server and account to billing and sends the float view a five-slot
		// visibility array, with the first three set to 1 and the last two to 0.
		assertArrayEquals(new int[] {1, 1, 1, 0, 0},
				BillingService.floatView.getIntArray("extra.key.is.float.button.visible"));
		assertEquals("2001", BillingService.loginForm.getString("channelId"));
	}

	@Test
	public void launchResultsReachBilling() {
		SnailAnySDKKit.callLaunchSuccessFunction();
		assertEquals("loginSuccess", BillingService.launchResult);
		SnailAnySDKKit.callLaunchFailFunction();
		assertEquals("loginFail", BillingService.launchResult);
		// The overload that takes a third-party id reports the same loginSuccess as the plain
		// call.
		SnailAnySDKKit.callLaunchSuccessFunction("third1");
		assertEquals("loginSuccess", BillingService.launchResult);
	}

	@Test
	public void userCenterDoesNothingYet() throws Exception {
		SnailAnySDKKit.callEnterUserCenterFunction();
		// The float view field stays null, so entering the user center sent nothing to it. The
		// logout event then shows that no other event reached the game first.
		assertNull(BillingService.floatView);
		SnailAnySDKKit.callLogoutFunction();
		next("onLogoutSuccess");
	}

	@Test
	public void exitFinishesTheActivity() {
		SnailAnySDKKit.callExitGameFunction();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void roleReportsAreLogged() {
		// Each role report logs its method name, then its arguments joined by |. That log line is
		// all these calls are checked for.
		SnailAnySDKKit.callCreateRoleFunction("Hero", "role1", "s1", "One", "x");
		SnailAnySDKKit.callRoleLevelUpFunction(5, "Hero", "role1", "s1", "One", "x");
		SnailAnySDKKit.callFriendNumFunction(7, "s1", "One");
		SnailAnySDKKit.callRoleCostFunction(300, "s1", "One");
		SnailAnySDKKit.callRoleRankFunction(2, "s1", "One");
		SnailAnySDKKit.callRoleSubmitTaskFunction(9, "Quest", "s1", "One");
		SnailAnySDKKit.callChannelhasSwitchAccountFunction();
		List<String> log = log();
		assertTrue(log.contains("callCreateRoleFunction:Hero|role1|s1|One|x"));
		assertTrue(log.contains("callRoleLevelUpFunction:5|Hero|role1|s1|One|x"));
		assertTrue(log.contains("callFriendNumFunction:7|s1|One"));
		assertTrue(log.contains("callRoleCostFunction:300|s1|One"));
		assertTrue(log.contains("callRoleRankFunction:2|s1|One"));
		assertTrue(log.contains("callRoleSubmitTaskFunction:9|Quest|s1|One"));
		assertTrue(log.contains("callChannelhasSwitchAccountFunction"));
	}

	@Test
	public void debugModeAndAccount() throws Exception {
		// Debug mode sets billing's sandbox flag directly, in both directions.
		NxPlatform.getInstance().setDebugMode(false);
		assertFalse(BillingService.sandBox);
		NxPlatform.getInstance().setDebugMode(true);
		assertTrue(BillingService.sandBox);

		BillingService.answerLogin(1, "type.common", "player5", "validate5", "");
		SnailAnySDKKit.callLoginFunction();
		next("onLoginSuccess");
		// A common-type login names the account snail| followed by the user.
		assertEquals("snail|player5", NxPlatform.getInstance().getAccount());
	}

	@Test
	public void initMapsTheStoredLanguage() {
		// init reads the stored game language and picks both the billing version and the billing
		// language from it; russian maps to the Russia version.
		activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE).edit()
				.putString("selectLanguage", "russian").commit();
		SnailAnySDKKit.init(activity);
		assertEquals(BillingVersion.GOOGLE_RUSSIA, BillingService.version);
		assertEquals(BillingLanguage.RUSSIAN, BillingService.language);

		activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE).edit()
				.putString("selectLanguage", "klingon").commit();
		// An unknown stored value falls back to the Japan version with Japanese.
		SnailAnySDKKit.init(activity);
		assertEquals(BillingVersion.GOOGLE_JAPAN, BillingService.version);
		assertEquals(BillingLanguage.JAPANESE, BillingService.language);
	}
}

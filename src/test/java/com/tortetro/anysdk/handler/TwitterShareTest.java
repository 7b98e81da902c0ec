/*
 * Shares a status with a link through NxTwitterHandler to a local TwitterApiServer that twitter4j
 * is pointed at. It checks the posted text, the uploaded picture and the 1 or 0 result the game
 * receives. One path signs in with the token and secret from a Twitter login. The other has no
 * login, so the share opens the browser on the server's authorize page and goes on only when the
 * app receives the callback intent. The twitter4j URL properties are cleared after each test so
 * that no later test reaches a stopped server.
 */
package com.tortetro.anysdk.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelverel.libapplicationkit.AppTestBase;
import com.pelverel.libapplicationkit.SnailAnySDKKit;
import com.snailbilling.BillingService;
import com.tortetro.anysdk.util.twitter.ConstantValues;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import twitterapi.TwitterApiServer;

/** Sharing to the stand-in of Twitter's API, signed in or through the browser. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest extends AppTestBase {
	private static final String LINK = "https://game.example/event";
	private TwitterApiServer twitter;

	@Before
	public void startTwitter() throws Exception {
		twitter = new TwitterApiServer();
		twitter.pointTwitter4j();
		start();
	}

	@After
	public void stopTwitter() {
		twitter.stop();
		for (String name : new String[] {"restBaseURL", "oauth.requestTokenURL", "oauth.authorizationURL", "oauth.accessTokenURL"}) {
			System.clearProperty("twitter4j." + name);
		}
	}

	@Test
	public void shareWithTheLoginToken() throws Exception {
		BillingService.answerLogin(1, "type.twitter", "tw", "42", "token42", "secret42");
		SnailAnySDKKit.callLoginFunction();
		next("onLoginSuccess");

		// The bytes are compared as they are, so the file must reach the server unchanged.
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, (byte) 0xff};
		File file = File.createTempFile("share", ".png");
		Files.write(file.toPath(), picture);
		NxTwitterHandler.getInstance().onTwitterShare("New record!", file.toURI().toString(), LINK);
		assertArrayEquals(new Object[] {1}, next("onTwitterShareResult"));
		// The posted status is the text, a space, then the link.
		assertEquals("New record! " + LINK, twitter.statuses.get(0));
		assertArrayEquals(picture, twitter.images.get(0));

		// Nothing listens on the port any more.
		twitter.stop();
		// With the server stopped the share reports 0 to the game.
		NxTwitterHandler.getInstance().onTwitterShare("Again", null, LINK);
		assertArrayEquals(new Object[] {0}, next("onTwitterShareResult"));
	}

	@Test
	public void shareAfterAuthorisationInTheBrowser() throws Exception {
		// Empty picture and no Twitter login: the share starts authorisation and opens the browser
		// asynchronously, hence the wait.
		NxTwitterHandler.getInstance().onTwitterShare("First win", "", LINK);
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(twitter.url() + "oauth/authorize?oauth_token="));

		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the 302's Location, the callback with the authorisation
		// values, can be read and later replayed as the app's new intent.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String callback = page.getHeaderField("Location");
		assertTrue(callback.startsWith(ConstantValues.TWITTER_CALLBACK_URL + "?"));

		// Refused: the callback carries no verifier, so the share fails and nothing is posted.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantValues.TWITTER_CALLBACK_URL + "?denied=1")));
		assertArrayEquals(new Object[] {0}, next("onTwitterShareResult"));
		// The real callback completes the share. A single status shows that the refused attempt
		// posted nothing.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		assertArrayEquals(new Object[] {1}, next("onTwitterShareResult"));
		assertEquals(1, twitter.statuses.size());
		assertEquals("First win " + LINK, twitter.statuses.get(0));
	}
}

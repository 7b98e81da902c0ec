/*
 * Wraps one twitter4j client for Twitter sign-in and posting. initKey builds the client and clears
 * sign-in state, so it must run before any other method. After that, setTokenAndSecret restores a
 * stored access token, or authAndLogin starts the OAuth flow and resume finishes it from the
 * browser's redirect. authAndLogin and resume share mRequestToken, so resume succeeds only after
 * authAndLogin has fetched a token on the same instance. Each network call runs on a new thread
 * and posts its result to mActivity's UI thread, to the login callback or to the callback passed
 * with the share.
 */
package com.tortetro.anysdk.util.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in and sharing on twitter4j. Network work runs off the UI thread; the callbacks come
 * back on it.
 */
public class TwitterUtil {
	/**
	 * Gets sign-in results. LoginOnPostExecute receives the access token's screen name, and
	 * AuthOnPostExecuteFailed is called with no detail for any failure.
	 */
	public interface LoginAuthTwitterCallback {
		void LoginOnPostExecute(String userName);

		void AuthOnPostExecuteFailed();
	}

	/**
	 * Gets one share's result. twitterSuccess is only ever called with true and the posted status;
	 * twitterFailed gets the exception's message, which can be null.
	 */
	public interface ShareTwitterCallback {
		void twitterSuccess(Boolean result, Status status);

		void twitterFailed(String error);
	}

	private static final TwitterUtil INSTANCE = new TwitterUtil();

	private Activity mActivity;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	/**
	 * Volatile because the thread in resume sets it while the UI thread may read it through
	 * isLogged.
	 */
	private volatile boolean mLogged = false;
	private LoginAuthTwitterCallback mLoginCallback;

	public static TwitterUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts signed out. ConfigurationBuilder also reads twitter4j's own settings (twitter4j.properties,
	 * system properties), such as the API's addresses.
	 */
	public void initKey(Activity activity, String consumerKey, String consumerSecret) {
		mActivity = activity;
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret);
		// Each call replaces the client, so any access token set on the old one is dropped along
		// with the request token below.
		mTwitter = new TwitterFactory(builder.build()).getInstance();
		mRequestToken = null;
		mLogged = false;
	}

	public void setLoginAuthTwitterCallback(LoginAuthTwitterCallback callback) {
		mLoginCallback = callback;
	}

	/**
	 * Makes no network call, so the token pair is not checked here; mLogged becomes true whatever
	 * the pair holds.
	 */
	public void setTokenAndSecret(String token, String secret) {
		mTwitter.setOAuthAccessToken(new AccessToken(token, secret));
		mLogged = true;
	}

	public boolean isLogged() {
		return mLogged;
	}

	/**
	 * Opens Twitter's authorization page in the browser, which comes back to TWITTER_CALLBACK_URL.
	 */
	public void authAndLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Kept in the field because resume must trade this same token, together with
					// the verifier, for the access token.
					mRequestToken = mTwitter.getOAuthRequestToken(ConstantValues.TWITTER_CALLBACK_URL);
					// RequestToken.getAuthorizationURL reads twitter4j's global settings, not this Twitter's.
					final Uri authUri = Uri.parse(mTwitter.getConfiguration().getOAuthAuthorizationURL()
							+ "?oauth_token=" + mRequestToken.getToken());
					// startActivity is posted to the UI thread because this code runs on the
					// worker thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, authUri));
						}
					});
				} catch (TwitterException e) {
					// Covers a failed request-token fetch, so mRequestToken keeps its earlier
					// value, which is null after initKey.
					authFailed();
				}
			}
		}).start();
	}

	/**
	 * Takes the callback URI; without oauth_verifier the user refused.
	 */
	public void resume(Uri uri) {
		final String verifier = uri.getQueryParameter("oauth_verifier");
		// This failure is reported straight away on the caller's thread rather than posted, and it
		// also fires when authAndLogin never fetched a token.
		if (verifier == null || mRequestToken == null) {
			mLoginCallback.AuthOnPostExecuteFailed();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// mLogged is set only after this exchange returns; a TwitterException leaves
					// it unchanged.
					final AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					mLogged = true;
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLoginCallback.LoginOnPostExecute(accessToken.getScreenName());
						}
					});
				} catch (TwitterException e) {
					authFailed();
				}
			}
		}).start();
	}

	/**
	 * Shared by both worker threads so that failures also reach the callback on the UI thread. It
	 * needs mLoginCallback to have been set.
	 */
	private void authFailed() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoginCallback.AuthOnPostExecuteFailed();
			}
		});
	}

	/**
	 * Posts the content and the link, with the image at imageUrl when one is given.
	 */
	public void linkImageDialog(final String content, final String link, final String imageUrl,
			final ShareTwitterCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// TextUtils.isEmpty also treats null as empty, so content "Hi" with link "L"
					// becomes "Hi L", and with a null or empty link it becomes just "Hi".
					StatusUpdate update = new StatusUpdate(TextUtils.isEmpty(link) ? content : content + " " + link);
					final Status status;
					if (TextUtils.isEmpty(imageUrl)) {
						status = mTwitter.updateStatus(update);
					} else {
						// The image is downloaded on this worker thread and streamed into the
						// upload. The try-with-resources closes the stream after updateStatus
						// returns or throws.
						try (InputStream image = new URL(imageUrl).openStream()) {
							status = mTwitter.updateStatus(update.media("image", image));
						}
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.twitterSuccess(true, status);
						}
					});
				} catch (TwitterException | IOException e) {
					// A failed image download (IOException) and a rejected post (TwitterException)
					// both reach twitterFailed the same way.
					final String error = e.getMessage();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.twitterFailed(error);
						}
					});
				}
			}
		}).start();
	}
}

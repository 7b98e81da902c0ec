/*
 * Lets the game share text, an image URL and a link on Twitter through TwitterUtil and report the
 * outcome as onTwitterShareResult(1) or (0). If the user is already logged in, onTwitterShare
 * shares at once. Otherwise it starts authorisation, and the login callback registered in onCreate
 * shares the stored content once login finishes. onNewIntent returns the browser redirect to
 * TwitterUtil so that login can complete. NxPlatform also pushes Twitter tokens here after a
 * Twitter login.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tortetro.anysdk.util.twitter.ConstantValues;
import com.tortetro.anysdk.util.twitter.TwitterUtil;
import com.tortetro.joinutil.SnailAnySDKListener;

import twitter4j.Status;

/**
 * Wraps TwitterUtil for sharing. onCreate must run before any other method, because twitterUtil is
 * null until then.
 */
public class NxTwitterHandler {
	
	private TwitterUtil twitterUtil = null;
	private SnailAnySDKListener m_listener;
	/**
	 * The pending share is stored in these fields so the login callback can post it after
	 * authorisation; a new onTwitterShare overwrites them.
	 */
	private String mContent = null;
	private String mImgURL = null;
	private String mContentLink = null;
	
	private static class NxTwitterHandlerSelf {
		private static final NxTwitterHandler INSTANCE = new NxTwitterHandler();
	}

	public static NxTwitterHandler getInstance() {
		return NxTwitterHandlerSelf.INSTANCE;
	}

	public void onCreate(Activity activity,SnailAnySDKListener adapter){
		this.m_listener = adapter;
		twitterUtil = TwitterUtil.getInstance();
		twitterUtil.initKey(activity, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		twitterUtil.setLoginAuthTwitterCallback(new TwitterUtil.LoginAuthTwitterCallback(){

			@Override
			public void LoginOnPostExecute(String userName) {
				twitterUtil.linkImageDialog(mContent,mContentLink,mImgURL,new TwitterUtil.ShareTwitterCallback(){

					@Override
					public void twitterSuccess(Boolean result, Status status) {
						// A success callback with a false result reports nothing to the listener.
						if(result){
							m_listener.onTwitterShareResult(1);
						}						
					}

					@Override
					public void twitterFailed(String error) {
						m_listener.onTwitterShareResult(0);
					}});
			}

			@Override
			public void AuthOnPostExecuteFailed() {
				m_listener.onTwitterShareResult(0);
			}	
		});
	}
	
	public void setTokenAndSecret(String token ,String tokenSecret){
		twitterUtil.setTokenAndSecret(token, tokenSecret);
	}
	/**
	 * Replaces the listener set in onCreate; the callbacks read m_listener when they fire, so they
	 * use the newest one.
	 */
	public void setListener(SnailAnySDKListener adapter){
		this.m_listener = adapter;
	}
	
	public void onTwitterShare(String content,String pictureUrl,String urlStr){
		mContent = content;
		mImgURL = pictureUrl;
		mContentLink = urlStr;
		if(twitterUtil.isLogged()){
			twitterUtil.linkImageDialog(mContent, mContentLink,mImgURL,new TwitterUtil.ShareTwitterCallback(){

				@Override
				public void twitterSuccess(Boolean result, Status status) {
					if(result){
						m_listener.onTwitterShareResult(1);
					}			
				}

				@Override
				public void twitterFailed(String error) {
					m_listener.onTwitterShareResult(0);
					
				}});
		}else{
			// The share itself happens later, in LoginOnPostExecute, using the stored fields.
			twitterUtil.authAndLogin();
		}
	}
	
	public void onNewIntent(final Intent intent){
		// The redirect URI from the authorisation flow arrives as the intent's data.
		final Uri uri = intent.getData();
		// Only a data URI that starts with TWITTER_CALLBACK_URL is passed to resume.
		if (uri != null && uri.toString().startsWith(ConstantValues.TWITTER_CALLBACK_URL)) {
			twitterUtil.resume(uri);
		}
	}
}

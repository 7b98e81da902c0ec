package com.tortetro.anysdk.util.twitter;

public class ConstantValues {
	/**
	 * Twitter's OAuth callback: the manifest sends this scheme and host to ApplicationActivity.
	 */
	public static final String TWITTER_CALLBACK_URL = "tortetro-twitter://callback";
}

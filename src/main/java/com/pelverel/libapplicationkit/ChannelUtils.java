/*
 * Decides which regional channel the build belongs to and picks the player's game language from
 * that channel and the device locale. The channel checks compare the "SNAIL_CHANNEL_NAME" metadata
 * read through ApplicationAdapter with the PLATFORM constants and cache a positive answer in
 * static flags. AutoSelectLanguage writes a one-time choice into the "TorteTroLanguage"
 * preferences under "selectLanguage". getSelectLanguage and setSelectLanguage read and overwrite
 * that same key, and setMobileSDKRequestPermissionLanguage turns it into an SnailUtil language
 * code. setMobileSDKLanguage uses only the channel, never the stored choice.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.helper.SnailUtil;

import java.util.Locale;

public class ChannelUtils {
	/**
	 * Channel identifiers are matched against the metadata value with exact, case-sensitive
	 * equals, so a value that differs only in case matches no channel.
	 */
	public static final String PLATFORM_ANDROID_KOREA = "android_korea";
	public static final String PLATFORM_ANDROID_KOREA_ONESTORE = "android_onestore";
	public static final String PLATFORM_ANDROID_TAIWAN = "android_taiwan";
	public static final String PLATFORM_ANDROID_TAIWANTHIRD = "android_taiwan_third";
	public static final String PLATFORM_ANDROID_AMERICAN = "android_american";
	public static final String PLATFORM_ANDROID_AMAZON = "android_amazon";
	public static final String PLATFORM_ANDROID_JAPAN = "android_japan";

	// 渠道语言
	public static final String LANGUAGE_KOREA = "korean";// 韩语
	/**
	 * These strings are what gets stored under "selectLanguage", and they are what
	 * setMobileSDKRequestPermissionLanguage compares that stored value against.
	 */
	public static final String LANGUAGE_SIMPLIFIED = "chineses";// 简体
	public static final String LANGUAGE_TRADITIONAL = "chineset";// 繁体
	public static final String LANGUAGE_ENGLISH = "english";// 英语
	public static final String LANGUAGE_TURKISH = "";// 土耳其
	public static final String LANGUAGE_SPANISH = "spain";// 西班牙
	public static final String LANGUAGE_ARAB = "arab";// 阿拉伯
	public static final String LANGUAGE_PORTUGUESE = "portugal";// 葡萄牙语
	public static final String LANGUAGE_JAPAN = "japanese";// 日语
	public static final String LANGUAGE_FRENCH = "french";// 法语
	public static final String LANGUAGE_GERMAN = "german";// 德语
	public static final String LANGUAGE_THAILAND = "thailand";// 泰语
	public static final String LANGUAGE_RUSSIAN = "russian";// 俄语

	/**
	 * Cache flags: once a flag turns true it stays true for the life of the process and
	 * short-circuits the metadata lookups. While a flag is false, every call reads the metadata
	 * again.
	 */
	private static boolean b_isOverSea = false;
	private static boolean b_isTaiWan = false;
	private static boolean b_isAmerican = false;
	private static boolean b_isAmazon = false;
	private static boolean b_isKorea = false;
	private static boolean b_isJapan = false;

	public static boolean isOverSea(Activity activity) {
		// Calling equals on the constant means a null metadata result just fails to match instead
		// of throwing. With no flag set and no match, the metadata is read seven times.
		if (b_isOverSea
				|| (ChannelUtils.PLATFORM_ANDROID_TAIWAN.equals(ApplicationAdapter
						.getMetaData(activity, "SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_TAIWANTHIRD
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_AMERICAN
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_AMAZON
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_KOREA
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_KOREA_ONESTORE
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_JAPAN
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))) {
			b_isOverSea = true;
		}

		return b_isOverSea;
	}

	public static boolean isTaiWan(Activity activity) {
		// Both Taiwan channel names count as Taiwan, and both also count as overseas in isOverSea.
		if (b_isTaiWan
				|| (ChannelUtils.PLATFORM_ANDROID_TAIWAN.equals(ApplicationAdapter
						.getMetaData(activity, "SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_TAIWANTHIRD
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))) {
			b_isTaiWan = true;
		}

		return b_isTaiWan;
	}

	public static boolean isAmerican(Activity activity) {
		if (b_isAmerican
				|| (ChannelUtils.PLATFORM_ANDROID_AMERICAN
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))) {
			b_isAmerican = true;
		}

		return b_isAmerican;
	}

	public static boolean isAmazon(Activity activity) {
		if (b_isAmazon
				|| (ChannelUtils.PLATFORM_ANDROID_AMAZON
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))) {
			b_isAmazon = true;
		}

		return b_isAmazon;
	}

	public static boolean isKorea(Activity activity) {
		// The onestore channel counts as Korea here, so it gets Korean defaults everywhere isKorea
		// is tested.
		if (b_isKorea
				|| (ChannelUtils.PLATFORM_ANDROID_KOREA
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))
				|| (ChannelUtils.PLATFORM_ANDROID_KOREA_ONESTORE
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))) {
			b_isKorea = true;
		}

		return b_isKorea;
	}

	public static boolean isJapan(Activity activity) {
		if (b_isJapan
				|| (ChannelUtils.PLATFORM_ANDROID_JAPAN
						.equals(ApplicationAdapter.getMetaData(activity,
								"SNAIL_CHANNEL_NAME")))) {
			b_isJapan = true;
		}

		return b_isJapan;
	}

	// 国际化渠道首次启动时根据渠道和系统语言选择语言
	public static void AutoSelectLanguage(Activity activity) {

		// For non-overseas channels the preferences are never touched, so getSelectLanguage
		// returns english unless setSelectLanguage stored something.
		if (ChannelUtils.isOverSea(activity)) {

			// 是否第一次启动游戏
			SharedPreferences preferencesGame = activity
					.getSharedPreferences("TorteTroLanguage",
							Context.MODE_PRIVATE);

			SharedPreferences.Editor editorGame = preferencesGame.edit();

			// The flag defaults to true when missing, so the first call after install, or after
			// app data is cleared, takes this branch and every later call skips it.
			boolean bFirstRun = preferencesGame.getBoolean("isFirstRun", true);

			if (bFirstRun) {

				String strSelectLanguageCode = ChannelUtils.LANGUAGE_ENGLISH;

				// Every channel accepted by isOverSea reaches one of these branches. The english
				// default survives only when a locale test below finds no match.
				if (ChannelUtils.isTaiWan(activity)) {
					strSelectLanguageCode = ChannelUtils.LANGUAGE_TRADITIONAL;
				} else if (ChannelUtils.isKorea(activity)) {
					strSelectLanguageCode = ChannelUtils.LANGUAGE_KOREA;
				} else if (ChannelUtils.isJapan(activity)) {
					strSelectLanguageCode = ChannelUtils.LANGUAGE_JAPAN;
					// 如果所在的语言是英语则跟随所在语言
					Locale locale = activity.getResources().getConfiguration().locale;
					String language = locale.getLanguage();
					// On the Japan channel, a device language of "en" (for example en_US or en_GB)
					// gives english, and every other locale keeps japanese.
					if (language.equals("en")) {
						strSelectLanguageCode = ChannelUtils.LANGUAGE_ENGLISH;
					}
				} else if (ChannelUtils.isAmerican(activity) || ChannelUtils.isAmazon(activity)) {
					// 如果所在的语言是中文、法文、德文、泰语、俄语则跟随所在语言，否则为英文
					Locale locale = activity.getResources().getConfiguration().locale;
					String language = locale.getLanguage();
					// Examples: zh_CN gives chineses; zh_TW or zh_HK gives chineset; fr_CA gives
					// french; ja_JP or es_ES matches nothing and stays english.
					if (language.equals("zh")) {
						// 如果是中国大陆 就改成简体
						if (locale.getCountry().equals("CN")) {
							strSelectLanguageCode = ChannelUtils.LANGUAGE_SIMPLIFIED;
						} else {
							strSelectLanguageCode = ChannelUtils.LANGUAGE_TRADITIONAL;
						}

					} else if (language.equals("fr")) {
						strSelectLanguageCode = ChannelUtils.LANGUAGE_FRENCH;
					} else if (language.equals("de")) {
						strSelectLanguageCode = ChannelUtils.LANGUAGE_GERMAN;
					} else if (language.equals("th")) {
						strSelectLanguageCode = ChannelUtils.LANGUAGE_THAILAND;
					} else if (language.equals("ru")) {
						strSelectLanguageCode = ChannelUtils.LANGUAGE_RUSSIAN;
					}
				}

				// Clearing isFirstRun and saving the choice go out in one commit, so a later
				// launch sees both or neither. commit writes synchronously before returning.
				editorGame.putBoolean("isFirstRun", false);
				editorGame.putString("selectLanguage", strSelectLanguageCode);
				editorGame.commit();
			}
		}
	}

	public static void setMobileSDKLanguage(Activity activity) {
		
		// Sets a fixed SDK code per channel and ignores the stored player choice. Channels outside
		// these four get no call at all.
		if (ChannelUtils.isTaiWan(activity)) {
			SnailUtil.setSelectedLanguage("zh_TW");
		} else if (ChannelUtils.isKorea(activity)) {
			SnailUtil.setSelectedLanguage("kr");
		} else if (ChannelUtils.isJapan(activity)) {
			SnailUtil.setSelectedLanguage("ja");
		} else if (ChannelUtils.isAmerican(activity) || ChannelUtils.isAmazon(activity)) {
			SnailUtil.setSelectedLanguage("en");
		}
	}
	
	public static void setMobileSDKRequestPermissionLanguage(Activity activity)
	{
		// Only American and Amazon map the stored choice to an SDK code. For example, "chineset"
		// gives "zh_TW", while "japanese", a missing key or any unlisted value falls through to
		// "en".
		if ((ChannelUtils.isAmerican(activity))||(ChannelUtils.isAmazon(activity))) {
			SharedPreferences prefs = activity.getSharedPreferences("TorteTroLanguage",Context.MODE_PRIVATE);
			String language_code = prefs.getString("selectLanguage", LANGUAGE_ENGLISH);
			
			String targetLanguage = "en";
			
			if (LANGUAGE_SIMPLIFIED.equals(language_code)) {
				targetLanguage = "zh_CN";
			}
			else if(LANGUAGE_TRADITIONAL.equals(language_code))
			{
				targetLanguage = "zh_TW";
			}
			else if(LANGUAGE_FRENCH.equals(language_code))
			{
				targetLanguage = "fr";
			}
			else if(LANGUAGE_GERMAN.equals(language_code))
			{
				targetLanguage = "de";
			}
			else if(LANGUAGE_THAILAND.equals(language_code))
			{
				targetLanguage = "th";
			}
			else if(LANGUAGE_KOREA.equals(language_code))
			{
				targetLanguage = "kr";
			}
			else if(LANGUAGE_RUSSIAN.equals(language_code))
			{
				targetLanguage = "ru";
			}
			
			SnailUtil.setSelectedLanguage(targetLanguage);
		}
	}
	
	/**
	 * A null activity and a missing key both give "english".
	 */
	public static String getSelectLanguage(Activity activity) {
		String strSelectLanguage = ChannelUtils.LANGUAGE_ENGLISH;

		if (activity != null) {
			SharedPreferences preferencesGame = activity.getSharedPreferences(
					"TorteTroLanguage", Context.MODE_PRIVATE);

			strSelectLanguage = preferencesGame.getString("selectLanguage",
					LANGUAGE_ENGLISH);
		}
		return strSelectLanguage;
	}

	/**
	 * isFirstRun is left unchanged here, so a value written before AutoSelectLanguage's first run
	 * is overwritten by that run. A null activity makes this a no-op.
	 */
	public static void setSelectLanguage(Activity activity, String languageCode) {
		if (activity != null) {
			SharedPreferences preferencesGame = activity.getSharedPreferences(
					"TorteTroLanguage", Context.MODE_PRIVATE);

			SharedPreferences.Editor editorGame = preferencesGame.edit();

			editorGame.putString("selectLanguage", languageCode);
			editorGame.commit();
		}
	}
}

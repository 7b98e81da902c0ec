/*
 * Checks how ChannelUtils turns the channel name set by the test base into region flags, a
 * first-run game language stored in the "TorteTroLanguage" preferences, and the language codes
 * handed to SnailUtil. Every channel switch clears the cached channel flags first, because
 * ChannelUtils keeps earlier answers. The language cases also build a fresh activity under new
 * resource qualifiers and wipe its preferences, so that the first-run path runs again.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.helper.SnailUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel from the manifest's meta-data, and the languages chosen from it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest extends AppTestBase {
	/**
	 * Activity started before each test. Checks that don't build their own device read the channel
	 * and the stored language through it.
	 */
	private Activity app;

	@Before
	public void startApp() {
		app = start();
	}

	/**
	 * Same file and mode that setSelectLanguage writes "selectLanguage" into, so tests can read or
	 * clear the stored choice directly.
	 */
	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
	}

	/**
	 * Order matters: the flags are cleared before the new channel is set, or a true cached from an
	 * earlier case would still answer.
	 */
	private void switchTo(String channelName) throws Exception {
		resetChannelFlags();
		channel(channelName);
	}

	/** The language that a first run stores for that channel on a device with these qualifiers. */
	private String firstRunLanguage(String channelName, String qualifiers) throws Exception {
		switchTo(channelName);
		// Qualifiers must be set before the activity is built, because the device locale that the
		// language choice depends on comes from them.
		RuntimeEnvironment.setQualifiers(qualifiers);
		Activity device = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing makes this a first run. If a stored choice is left over, it is kept, as the
		// last language case shows.
		prefs(device).edit().clear().commit();
		ChannelUtils.AutoSelectLanguage(device);
		// Null means nothing was stored, which is the China channel's outcome.
		return prefs(device).getString("selectLanguage", null);
	}

	@Test
	public void channelChecks() throws Exception {
		// channel, then isOverSea, isTaiWan, isKorea, isJapan, isAmerican, isAmazon
		Object[][] cases = {
				{"android_taiwan", true, true, false, false, false, false},
				{"android_taiwan_third", true, true, false, false, false, false},
				{"android_korea", true, false, true, false, false, false},
				{"android_onestore", true, false, true, false, false, false},
				{"android_japan", true, false, false, true, false, false},
				{"android_american", true, false, false, false, true, false},
				{"android_amazon", true, false, false, false, false, true},
				{"android_china", false, false, false, false, false, false},
		};
		// Cell 0 is the channel and the message of a failed assertion. Cells 1 to 6 are compared
		// as one list against the six checks, in the same order.
		for (Object[] c : cases) {
			switchTo((String) c[0]);
			assertEquals((String) c[0], Arrays.asList(c).subList(1, 7), Arrays.asList(ChannelUtils.isOverSea(app),
					ChannelUtils.isTaiWan(app), ChannelUtils.isKorea(app), ChannelUtils.isJapan(app),
					ChannelUtils.isAmerican(app), ChannelUtils.isAmazon(app)));
		}
		// A true result is kept for the life of the process.
		switchTo("android_japan");
		assertTrue(ChannelUtils.isJapan(app));
		// Setting the channel without resetChannelFlags shows the cached answer; switchTo would
		// have cleared it.
		channel("android_china");
		assertTrue(ChannelUtils.isJapan(app));
	}

	@Test
	public void firstRunFollowsAnEnglishDeviceOnTheJapanChannel() throws Exception {
		// On the Japan channel the device locale decides between English and Japanese.
		assertEquals("english", firstRunLanguage("android_japan", "en-rUS"));
		assertEquals("japanese", firstRunLanguage("android_japan", "ja-rJP"));
	}

	@Test
	public void firstRunLanguageByChannelAndLocale() throws Exception {
		// Taiwan and OneStore fix the language whatever the device says, while American and Amazon
		// map the device locale. zh-rCN gives simplified and zh-rTW traditional Chinese, and an
		// unmapped locale such as es-rES falls back to english.
		assertEquals("chineset", firstRunLanguage("android_taiwan", "en-rUS"));
		assertEquals("korean", firstRunLanguage("android_onestore", "en-rUS"));
		assertEquals("chineses", firstRunLanguage("android_american", "zh-rCN"));
		assertEquals("chineset", firstRunLanguage("android_american", "zh-rTW"));
		assertEquals("french", firstRunLanguage("android_amazon", "fr-rFR"));
		assertEquals("thailand", firstRunLanguage("android_american", "th-rTH"));
		assertEquals("russian", firstRunLanguage("android_american", "ru-rRU"));
		assertEquals("english", firstRunLanguage("android_american", "es-rES"));
		assertNull(firstRunLanguage("android_china", "fr-rFR"));

		// Only the first run chooses.
		assertEquals("german", firstRunLanguage("android_american", "de-rDE"));
		// The new activity shares the app's preferences, which already hold german, so the French
		// device changes nothing.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		ChannelUtils.AutoSelectLanguage(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals("german", ChannelUtils.getSelectLanguage(app));
	}

	@Test
	public void sdkLanguageByChannel() throws Exception {
		String[][] cases = {{"android_taiwan_third", "zh_TW"}, {"android_korea", "kr"}, {"android_japan", "ja"},
				{"android_american", "en"}, {"android_amazon", "en"}};
		for (String[] c : cases) {
			switchTo(c[0]);
			// Cleared first so a code left by the previous case can't pass the assertion.
			SnailUtil.setSelectedLanguage(null);
			ChannelUtils.setMobileSDKLanguage(app);
			assertEquals(c[0], c[1], SnailUtil.getSelectedLanguage());
		}
		switchTo("android_china");
		SnailUtil.setSelectedLanguage(null);
		ChannelUtils.setMobileSDKLanguage(app);
		// The China channel sets no SDK language, so the cleared value stays null.
		assertNull(SnailUtil.getSelectedLanguage());
	}

	@Test
	public void permissionLanguageFollowsTheGameLanguage() throws Exception {
		String[][] cases = {{"chineses", "zh_CN"}, {"chineset", "zh_TW"}, {"french", "fr"}, {"german", "de"},
				{"thailand", "th"}, {"korean", "kr"}, {"russian", "ru"}, {"japanese", "en"}};
		// On Amazon the permission language follows the stored game language. japanese has no code
		// of its own in this mapping and ends up as en.
		switchTo("android_amazon");
		for (String[] c : cases) {
			ChannelUtils.setSelectLanguage(app, c[0]);
			ChannelUtils.setMobileSDKRequestPermissionLanguage(app);
			assertEquals(c[0], c[1], SnailUtil.getSelectedLanguage());
		}
		// Only the American and Amazon channels ask in the game's language.
		switchTo("android_japan");
		SnailUtil.setSelectedLanguage(null);
		ChannelUtils.setMobileSDKRequestPermissionLanguage(app);
		assertNull(SnailUtil.getSelectedLanguage());
	}

	@Test
	public void gameLanguageSetting() {
		ChannelUtils.setSelectLanguage(app, "thailand");
		assertEquals("thailand", ChannelUtils.getSelectLanguage(app));
		assertEquals("thailand", prefs(app).getString("selectLanguage", null));
		// With a null context the getter answers english, even right after german was set through
		// a null context.
		ChannelUtils.setSelectLanguage(null, "german");
		assertEquals("english", ChannelUtils.getSelectLanguage(null));
	}
}

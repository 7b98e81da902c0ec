/*
 * Starts the app once and checks the whole start-up: the first run is marked done, the game
 * language is chosen and stored, and the SDK and billing are set up from it. A dialog then shows a
 * first image, switches to a second after at least three seconds and closes after at least six.
 * The start time is taken before start(), so both waits are measured from launch.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.snail.mobilesdk.helper.SnailUtil;
import com.snailbilling.BillingLanguage;
import com.snailbilling.BillingService;
import com.snailbilling.BillingVersion;
import com.tortetro.anysdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start: ApplicationActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
	@Test
	public void startChoosesLanguageSetsUpBillingAndWelcomes() throws Exception {
		long started = System.currentTimeMillis();
		start();

		SharedPreferences prefs = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("isFirstRun", true));
		// The Japan channel on an English device follows the device.
		assertEquals("english", prefs.getString("selectLanguage", null));
		// The SDK gets the channel's code ja even though the stored game language is english.
		assertEquals("ja", SnailUtil.getSelectedLanguage());
		assertEquals("1001", BillingService.gameId);
		assertEquals(BillingVersion.GOOGLE_JAPAN, BillingService.version);
		assertEquals(BillingLanguage.ENGLISH, BillingService.language);
		assertTrue(BillingService.sandBox);

		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = dialog.findViewById(R.id.image_view);
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.first, shadowOf(image.getBackground()).getCreatedFromResId());
		waitUntil(() -> shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.second);
		assertTrue(System.currentTimeMillis() - started >= 3000);
		assertTrue(dialog.isShowing());
		waitUntil(() -> !dialog.isShowing());
		assertTrue(System.currentTimeMillis() - started >= 6000);
	}
}

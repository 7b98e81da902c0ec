/*
 * Base for the Robolectric tests, standing in for the game layer. Before each test it clears the
 * cached channel flags and BillingService, then installs a bridge receiver that queues each event
 * as {thread name, event name, args}. start runs ApplicationActivity through its setup lifecycle.
 * next waits for the oldest queued event and checks its name and that it came on "GLThread".
 * waitUntil polls for up to 15 seconds and idles the main looper on each pass, so runnables posted
 * with runOnUiThread get to run.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.snailbilling.BillingService;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the game layer: its receiver on AndroidJavaBridge keeps each event and its thread. */
public abstract class AppTestBase {
	/**
	 * A blocking queue because the receiver adds from the GL thread while tests poll from the test
	 * thread.
	 */
	protected final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
	protected ActivityController<ApplicationActivity> controller;
	protected ApplicationActivity activity;

	@Before
	public void resetProcessState() throws Exception {
		resetChannelFlags();
		BillingService.reset();
		// The thread name is read when the event is delivered, which is what lets next check that
		// it came on the GL thread.
		AndroidJavaBridge.getInstance().setReceiver((name, args) ->
				events.add(new Object[] {Thread.currentThread().getName(), name, args}));
	}

	/** ChannelUtils keeps true results for the life of the process. */
	protected static void resetChannelFlags() throws Exception {
		// The flags are private static fields, so reflection sets each one, with null as the
		// target object.
		for (String flag : new String[] {"b_isOverSea", "b_isTaiWan", "b_isAmerican", "b_isAmazon", "b_isKorea", "b_isJapan"}) {
			Field field = ChannelUtils.class.getDeclaredField(flag);
			field.setAccessible(true);
			field.setBoolean(null, false);
		}
	}

	protected static void channel(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// Changes the installed package's meta-data in place, so later meta-data lookups see the
		// new channel without a rebuilt activity.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("SNAIL_CHANNEL_NAME", name);
	}

	protected ApplicationActivity start() {
		// setup runs onCreate, so the language choice and SDK init have already run when this
		// returns.
		controller = Robolectric.buildActivity(ApplicationActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** The values of the next event that reaches the game layer, which must come on the GL thread. */
	protected Object[] next(String eventName) throws InterruptedException {
		// Events are taken first in, first out, so a test must consume them in the order they were
		// sent.
		waitUntil(() -> !events.isEmpty());
		Object[] event = events.poll();
		assertEquals(eventName, event[1]);
		assertEquals("GLThread", event[0]);
		return (Object[]) event[2];
	}

	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the timeout the loop stops and this assertion fails the test.
		assertTrue(condition.getAsBoolean());
	}
}

package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.tortetro.anysdk.handler.NxTwitterHandler;

/**
 * The app's start. It owns the thread that stands in for the engine's GL thread, on which SDK
 * results reach the game layer.
 */
public class ApplicationActivity extends Activity {
	private HandlerThread m_glThread;
	private Handler m_glHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_glThread = new HandlerThread("GLThread");
		m_glThread.start();
		m_glHandler = new Handler(m_glThread.getLooper());

		ChannelUtils.AutoSelectLanguage(this);
		ChannelUtils.setMobileSDKLanguage(this);
		SnailAnySDKKit.init(this);
	}

	public void runOnGLThread(Runnable runnable) {
		m_glHandler.post(runnable);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NxTwitterHandler.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		m_glThread.quitSafely();
		super.onDestroy();
	}
}

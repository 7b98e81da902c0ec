package com.tortetro.anysdk.handler;

import android.app.Activity;

import com.tortetro.anysdk.util.LogTool;

/**
 * Game revenue reports. No analytics service is named here, so they are written to the log.
 */
public class NxCollect {
	private static class NxCollectSelf {
		private static final NxCollect INSTANCE = new NxCollect();
	}

	public static NxCollect getInstance() {
		return NxCollectSelf.INSTANCE;
	}

	public void CollectGameRevenue(Activity activity, float revenue, String productID) {
		LogTool.w("AnySDK", "CollectGameRevenue:" + revenue + "|" + productID);
	}
}

package com.pelverel.libapplicationkit;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationAdapter {
	/**
	 * The string value of the application meta-data with that name, or null when it has none.
	 */
	public static String getMetaData(Activity activity, String name) {
		try {
			ApplicationInfo ai = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}

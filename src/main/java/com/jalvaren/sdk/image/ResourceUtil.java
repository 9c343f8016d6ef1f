/*
 * Static helpers for the SDK's UI and setup. They convert dp to pixels and read required or
 * fallback keys from the manifest's application metadata. They also build drawables and press
 * selectors from asset images, open a url in a system browser app, and check for the Play Store
 * package. Two static flags are shared by every display request: displayWithListener resets them,
 * and the setters below mark them.
 */
package com.jalvaren.sdk.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtil {
	/**
	 * Shared by all display calls. Only the setters ever set them to true, and only
	 * displayWithListener sets them back to false.
	 */
	static boolean cancelled;
	static boolean finished;

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: at density 1.5, 6dp gives 9.0 + 0.5 = 9.5, which truncates to 9; at
		// density 2.75, 6dp gives 16.5 + 0.5, which truncates to 17.
		return (int) (dp * density + 0.5f);
	}

	public static String getAppToken(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String token = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing key throws an unchecked IllegalArgumentException that escapes to the
			// caller; only NameNotFoundException is caught, and it yields null.
			if (applicationInfo.metaData != null
					&& applicationInfo.metaData.containsKey("APPCOACH_TOKEN")) token = applicationInfo.metaData
					.getString("APPCOACH_TOKEN");
			else {
				throw new IllegalArgumentException(
						"AndroidManifest.xml not found the APPCOACH_TOKEN metaData");
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return token;
	}

	public static String getSiteId(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String siteid = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			if (applicationInfo.metaData != null
					&& applicationInfo.metaData.containsKey("APPCOACH_SITEID")) siteid = applicationInfo.metaData
					.getString("APPCOACH_SITEID");
			else {
				throw new IllegalArgumentException(
						"AndroidManifest.xml not found the APPCOACH_SITEID metaData");
			}

		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return siteid;
	}

	public static String getVideoToken(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String token = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo.metaData != null
					&& applicationInfo.metaData.containsKey("APPCOACH_VIDEO_TOKEN")) token = applicationInfo.metaData
					.getString("APPCOACH_VIDEO_TOKEN");
			else {
				// Falls back to the general token, so a missing general key throws from here as
				// well.
				token = getAppToken(context);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return token;
	}

	public static String getVideoSiteId(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		String siteid = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);

			if (applicationInfo.metaData != null
					&& applicationInfo.metaData.containsKey("APPCOACH_VIDEO_SITEID")) siteid = applicationInfo.metaData
					.getString("APPCOACH_VIDEO_SITEID");
			else {
				// Falls back to the general site id, which throws when that key is missing too.
				siteid = getSiteId(context);
			}

		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return siteid;
	}

	public static void display(Context context, ViewGroup viewGroup, String url) {
		displayWithListener(context, viewGroup, url, null);
	}

	public static void displayWithListener(Context context, ViewGroup viewGroup, String url,
			LoadListener loadListener) {
		// The ImageTask runs later on the view's UI thread, after the flags are reset for this
		// request.
		if (viewGroup == null) throw new IllegalArgumentException("ViewGroup is empty");
		cancelled = false;
		finished = false;
		viewGroup.post(new ImageTask(context, url, loadListener));
	}

	static void setCancelled(boolean cancelled) {
		ResourceUtil.cancelled = true;
	}

	static void setFinished(boolean finished) {
		ResourceUtil.finished = true;
	}

	/**
	 * A link that ends on a web page rather than a store is handed to the system browser.
	 */
	static void onPageFinished(Context context, String url) {
		setFinished(true);
		openInSystemBrowser(context, url);
	}

	// Opens the url with the first browser activity that belongs to a system app.
	static void openInSystemBrowser(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The fixed http address serves only to find activities that handle web links; the
			// real url goes on the second intent.
			intent.setData(Uri.parse("http://www.baidu.com"));
			ComponentName browser = null;
			for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
				if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					browser = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					break;
				}
			}
			// When no system app offers a browser activity, nothing is opened.
			if (browser != null) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.setComponent(browser);
				viewIntent.setData(Uri.parse(url));
				context.startActivity(viewIntent);
			}
		}
	}

	/**
	 * True only when the package exists and is enabled; GET_UNINSTALLED_PACKAGES also finds
	 * packages that were removed but kept their data. A missing package gives false.
	 */
	static boolean isGooglePlayInstalled(Context pContext) {
		boolean installed = false;
		try {
			ApplicationInfo ai = pContext.getPackageManager().getApplicationInfo(
					"com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES);

			if (ai != null && ai.enabled) installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	public static int getResourceId(Context context, String folder, String key) {
		// getIdentifier returns 0 when no resource matches, and callers must treat 0 as not found.
		return context.getResources().getIdentifier(key, folder, context.getPackageName());

	}

	// Loads an asset image, as a nine-patch when it carries a nine-patch chunk.
	public static Drawable loadAssetDrawable(Context context, String key) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(key);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			Drawable drawable;
			byte[] chunk = bitmap.getNinePatchChunk();
			// Only compiled nine-patch images carry a chunk; a plain image gets a BitmapDrawable.
			if (chunk != null && chunk.length > 0) {
				drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			}
			else drawable = new BitmapDrawable(bitmap);
			return drawable;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (Exception e) {
				}
			}
		}
		// Reached after an IOException, such as a missing asset.
		return null;
	}

	public static StateListDrawable createSelector(Drawable normal, Drawable press) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state that matches, and the empty set matches
		// everything, so the pressed state must be added first.
		drawable.addState(new int[] { android.R.attr.state_pressed }, press);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	public static StateListDrawable loadStateDrawable(Context context, String normal, String press) {
		// Either drawable may be null if its asset failed to load.
		Drawable n = loadAssetDrawable(context, normal);
		Drawable p = loadAssetDrawable(context, press);
		return ResourceUtil.createSelector(n, p);
	}
}

/*
 * Collects app and device identity: the channel from manifest metadata, version code and name from
 * the package manager, screen size, Build fields, telephony identifiers and cell location. getUA
 * and getJSONUA combine most of these into a single string or JSON object. Several values are
 * cached in static fields after the first lookup, so the first Context passed in determines them
 * for the life of the process.
 */
package com.yj.homework.uti;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {
	private static final String YJCHANNEL_NAME = "UMENG_CHANNEL";
	/**
	 * Static caches filled lazily; sVersionCode uses -1 and sVersionName null to mean not yet
	 * loaded.
	 */
	private static String sUA;
	private static Point sResolution;
	private static String sPrintableResolution;
	private static int sVersionCode = -1;
	private static String sVersionName = null;

	/**
	 * Builds a fresh JSON object on every call from the individual getters; if put throws, the
	 * fields added before the failure are still returned.
	 */
	public static JSONObject getJSONUA(Context ctx) {
		JSONObject jRes = new JSONObject();
		try {
			jRes.put("platform", getPlatform());
			jRes.put("versionCode", getVersionCode(ctx));
			jRes.put("versionName", getVersionName(ctx));
			jRes.put("imei", getIMEI(ctx));
			jRes.put("imsi", getIMSI(ctx));
			jRes.put("bResolution", getPrintableResolution(ctx));
			jRes.put("model", getDeviceModel());
			jRes.put("bBoard", getBuildBoard());
			jRes.put("bDevice", getBuildDevice());
			jRes.put("bDisplay", getBuildDisplay());
			jRes.put("bHardware", getBuildHardware());
			jRes.put("bBuildid", getBuildId());
			jRes.put("bProduct", getBuildProduct());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jRes;
	}

	public static String getUA(Context ctx) {
		// 区分出渠道
		if (sUA == null) {
			String packName = ctx.getPackageName();
			ApplicationInfo appInfo = null;
			try {
				appInfo = ctx.getPackageManager()
						.getApplicationInfo(packName, PackageManager.GET_META_DATA);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Channel value from manifest metadata, or "" when the app info or its metadata is
			// missing; a missing key gives null, which String.format prints as "null".
			sUA = appInfo == null || appInfo.metaData == null ? "" : appInfo.metaData.getString(YJCHANNEL_NAME);
			// With channel "x", versionCode 12 and versionName "1.2" this yields
			// "ANDROID_x:12/1.2,<model>,Android_<release>,<imei>,<imsi>", built once and then
			// reused.
			sUA = String.format("ANDROID_%s:%d/%s,%s,%s,%s,%s",
					sUA,
					getVersionCode(ctx),
					getVersionName(ctx),
					getDeviceModel(),
					getPlatform(),
					getIMEI(ctx),
					getIMSI(ctx));
		}
		return sUA;
	}

	/**
	 * Unlike getUA this is not cached and falls back to "Unknown" rather than "" when metadata
	 * cannot be read.
	 */
	public static String getChannel(Context ctx){
		String packName = ctx.getPackageName();
		ApplicationInfo appInfo = null;
		try {
			appInfo = ctx.getPackageManager()
					.getApplicationInfo(packName, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo != null && appInfo.metaData != null ? appInfo.metaData.getString(YJCHANNEL_NAME) : "Unknown";
	}

	public static TelephonyManager getTelephonyManager(Context ctx) {
		return (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static Point getScreenResolution(Context ctx) {
		// Resolved once from the application context's default display and kept for the process.
		if (sResolution == null) {
			WindowManager manager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			sResolution = new Point();
			// API 13 added Display.getSize; older releases read width and height separately.
			if (android.os.Build.VERSION.SDK_INT >= 13) {
				display.getSize(sResolution);
			} else {
				//noinspection deprecation
				sResolution.x = display.getWidth();
				//noinspection deprecation
				sResolution.y = display.getHeight();
			}
		}
		return sResolution;
	}

	public static String getPrintableResolution(Context ctx) {
		// Formats as width X height, e.g. 1080X1920.
		if (TextUtils.isEmpty(sPrintableResolution)) {
			Point pt = getScreenResolution(ctx);
			sPrintableResolution = String.format("%dX%d", pt.x, pt.y);
		}
		return sPrintableResolution;
	}

	public static String getBuildBoard() {
		return android.os.Build.BOARD;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getBuildDevice() {
		return Build.DEVICE;
	}

	public static String getBuildDisplay() {
		return Build.DISPLAY;
	}

	public static String getBuildHardware() {
		return Build.HARDWARE;
	}

	public static String getBuildId() {
		return Build.ID;
	}

	public static String getBuildProduct() {
		return Build.PRODUCT;
	}

	public static String getIMEI(Context ctx) {
		String subscriberId = "";
		// Without the phone-state permission the SecurityException is swallowed and "" is
		// returned.
		try {
			subscriberId = getTelephonyManager(ctx).getDeviceId();
		} catch (SecurityException ignored) {
		}
		return subscriberId;
	}

	public static String getIMSI(Context ctx) {
		String subscriberId = "";
		try {
			subscriberId = getTelephonyManager(ctx).getSubscriberId();
		} catch (SecurityException ignored) {
		}
		return subscriberId;
	}

	/**
	 * GSM reports the cell id; CDMA reports the system id instead. Any other phone type, no
	 * location, or an id of -1 gives "NONE".
	 */
	public static String getCellID(Context ctx) {
		int cellID = -1;
		TelephonyManager tm = getTelephonyManager(ctx);
		CellLocation location = tm.getCellLocation();
		if (location != null) {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				cellID = ((GsmCellLocation) location).getCid();
			} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				cellID = ((CdmaCellLocation) location).getSystemId();
			}
		}
		return cellID != -1 ? Integer.toString(cellID) : "NONE";
	}

	/**
	 * Same pattern as getCellID: GSM location area code or CDMA base station id, else "NONE".
	 */
	public static String getLAC(Context ctx) {
		int lac = -1;
		TelephonyManager tm = getTelephonyManager(ctx);
		CellLocation location = tm.getCellLocation();
		if (location != null) {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				lac = ((GsmCellLocation) location).getLac();
			} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				lac = ((CdmaCellLocation) location).getBaseStationId();
			}
		}
		return lac != -1 ? Integer.toString(lac) : "NONE";
	}

	public static String getNetworkID(Context ctx) {
		int networkID = -1;
		TelephonyManager tm = getTelephonyManager(ctx);
		CellLocation location = tm.getCellLocation();
		// Only CDMA locations carry a network id; GSM devices always get "NONE".
		if (location != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			networkID = ((CdmaCellLocation) location).getNetworkId();
		}
		return networkID != -1 ? Integer.toString(networkID) : "NONE";
	}

	public static String getPlatform() {
		return "Android_" + Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context ctx) {
		// An empty cached name triggers a reload; after a failed lookup the name is "unknown", so
		// it is not retried.
		if (TextUtils.isEmpty(sVersionName)) {
			initPackageInfo(ctx);
		}
		return sVersionName;
	}

	public static int getVersionCode(Context ctx) {
		// A negative code means not loaded or failed, so a failed lookup is retried on every call.
		if (sVersionCode < 0) initPackageInfo(ctx);
		return sVersionCode;
	}

	private static void initPackageInfo(Context ctx) {
		PackageInfo pinfo = null;
		try {
			pinfo = ctx.getApplicationContext().getPackageManager()
					.getPackageInfo(ctx.getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		// Both fields are set together; on NameNotFoundException the code becomes -1 and the name
		// "unknown".
		sVersionCode = pinfo != null ? pinfo.versionCode : -1;
		sVersionName = pinfo != null ? pinfo.versionName : "unknown";
	}

}

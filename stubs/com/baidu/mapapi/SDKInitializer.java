// Stand-in for the Baidu map SDK's SDKInitializer: stores its settings. The stand-in map works
// without initialize(); initialize() throws, as the real one does, while privacy is not agreed.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
	private static boolean agreePrivacy;
	private static Context context;
	private static CoordType coordType = CoordType.BD09LL;

	public static void setAgreePrivacy(Context ctx, boolean agree) {
		agreePrivacy = agree;
	}

	public static void initialize(Context ctx) {
		if (!agreePrivacy) {
			throw new BaiduMapSDKException("SDKInitializer: privacy not agreed");
		}
		context = ctx.getApplicationContext();
	}

	public static void setCoordType(CoordType type) {
		coordType = type;
	}
}

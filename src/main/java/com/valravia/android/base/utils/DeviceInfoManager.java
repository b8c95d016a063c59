/*
 * Builds and caches one map of request parameters describing the device and the app, served from a
 * single lazily created instance. init must be given a Context before the map is first requested,
 * because the device IDs, Wi-Fi address and screen size are all read through it. The map is built
 * on the first request and the same map is returned afterwards, so values such as the IP address
 * reflect the moment of that first call.
 */
package com.valravia.android.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class DeviceInfoManager {
	private HashMap<String, Object> params;
	private Context context;
	private String productUA;

	private DeviceInfoManager() {
	}

	/**
	 * Stores the Context that getPublicParams and getIp read from, so it must be called before
	 * either of them.
	 */
	public void init(Context context) {
		this.context = context;
	}

	public HashMap<String, Object> getPublicParams() {
		if (this.params == null) {
			return generatePublicParams();
		}
		return this.params;
	}

	private HashMap<String, Object> generatePublicParams() {
		params = new HashMap<String, Object>();
		params.put("entry_type", 1);
		params.put("entry_id", 1);
		params.put("guest_id", DeviceUuidFactory.getDeviceId(context));
		params.put("user_ip", getIp());
		params.put("user_agent", getProductUserAgent());
		// guest_id and did are filled from the same device ID lookup.
		params.put("did", DeviceUuidFactory.getDeviceId(context));
		params.put("env", "3");
		params.put("version", "1.1.5");
		params.put("app_channel", DeployManager.getInstance().getChannel());
		params.put("source", "xxxxx");
		params.put("os", DeployManager.getInstance().getOs());
		params.put("osVer", getSystemVersion());
		params.put("height", ScreenUtil.getScreenSize(context).height);
		params.put("width", ScreenUtil.getScreenSize(context).width);
		params.put("openUDID", DeployManager.getInstance().getUuid());
		params.put("apiVer", "v1.2");
		params.put("deviceModel", getSystemModel());
		return this.params;
	}


	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Reads the current Wi-Fi connection's IPv4 address as one int and prints its bytes lowest
	 * first. For example, 0x0100A8C0 becomes 192.168.0.1.
	 */
	public String getIp() {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int i = wifiInfo.getIpAddress();

		// the Wi-Fi address is stored little-endian
		return String.format("%d.%d.%d.%d", (i & 0xff), (i >> 8 & 0xff),

				(i >> 16 & 0xff), (i >> 24 & 0xff));

	}
	public String getProductUserAgent() {
		// The property is cached only once it is non-empty, so a null or empty value is looked up
		// again on the next call.
		if (TextUtils.isEmpty(productUA)) {
			productUA = System.getProperty("http.agent");
		}
		return productUA;
	}

	/**
	 * The JVM initializes Holder once, when getInstance first touches it, so only one instance is
	 * created.
	 */
	private static class Holder {
		private static DeviceInfoManager INSTANCE = new DeviceInfoManager();
	}

	public static DeviceInfoManager getInstance() {
		return Holder.INSTANCE;
	}
}

/*
 * A process-wide singleton that must be given a context through init before any getter reads the
 * device. The map form feeds both the JSON text and the merge into request params.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts sent to the backend: Build fields and ANDROID_ID. No hardware ids are read.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    /**
     * The application context, so holding it in a static does not keep an activity alive; it is
     * null until init, and getters throw before then.
     */
    private Context context;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The device fields as a new map. */
    public Map<String, Object> getExtraDatav2() {
        Map<String, Object> map = new HashMap<>();
        // The same value that getIMEI returns.
        map.put("device_id", getIMEI());
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        return map;
    }

    /** The device fields as JSON text. */
    public String getExtraData() {
        // Key order in the JSON text follows the HashMap, not the order of insertion.
        return new JSONObject(getExtraDatav2()).toString();
    }

    /** Adds the device fields to params and returns it. */
    public Map<String, Object> getExtraDataOppo(Map<String, Object> params) {
        // putAll overwrites any params key that has the name of a device field; params itself is
        // changed.
        params.putAll(getExtraDatav2());
        return params;
    }

    /** The app's version code, 0 when the package cannot be read. */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The client id: ANDROID_ID stands in for the IMEI, which apps may no longer read. */
    public String getIMEI() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

/*
 * getServerPublicParamsV2 builds the shared fields, callers add their own, and putSignV2 signs the
 * whole map last, because any key added after signing is not covered by sign.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;

import com.zk.chameleon.channel.utils.TimeUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Public parameters and signing of union backend requests.
 */
public class ServiceInfo {
    /** The device's id at the backend, 0 until known. */
    public static int DYNAMIC_ID;

    /** A new mutable map with the parameters every request carries. */
    public static Map<String, Object> getServerPublicParamsV2(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("dynamic_id", DYNAMIC_ID);
        params.put("package_name", context.getPackageName());
        params.put("app_version", DeviceInfo.getInstance().getVersionCode());
        params.put("os", "1");
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * Adds "sign": the md5 hex of the params as sorted key=value pairs joined by &amp; (a nested map
     * the same way, in braces), then "&amp;key=" and the app secret. Returns params.
     */
    public static Map<String, Object> putSignV2(Map<String, Object> params) {
        // Example: params a=1 and b=2 give the text a=1&b=2&key= followed by the secret.
        String text = join(params) + "&key=" + SdkInfo.getInstance().getChannelAppSecret();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zero digits that BigInteger would drop, so the hex is always
            // 32 lowercase characters.
            params.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private static String join(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by their natural order, so keys must be mutually comparable and
        // non-null; a null value is joined as the word null.
        for (Map.Entry<?, ?> e : new TreeMap<>(map).entrySet()) {
            Object v = e.getValue();
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(v instanceof Map ? "{" + join((Map<?, ?>) v) + "}" : v);
        }
        return sb.toString();
    }
}

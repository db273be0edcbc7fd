/*
 * A process-wide holder, filled once by init from the application's manifest meta-data; each
 * getter reads one key through getMetaData.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's manifest meta-data. Before init every lookup gives null.
 */
public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();
    /**
     * Null until init succeeds, and also when the manifest declares no meta-data.
     */
    private Bundle metaData;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed read leaves metaData as it was.
            e.printStackTrace();
        }
    }

    /**
     * Numbers in the manifest come back as their text; an absent key gives "null".
     */
    public String getMetaData(String key) {
        return metaData == null ? null : String.valueOf(metaData.get(key));
    }

    /** The union app id (ZKFX_GAMEID). */
    public String getAppId() {
        // ServiceInfo sends this as app_id, and initAd builds the ad id from it.
        return getMetaData("ZKFX_GAMEID");
    }

    /** The union channel, sent as ad_id (PC_CHANNEL_ID). */
    public String getUnionChannel() {
        return getMetaData("PC_CHANNEL_ID");
    }

    /**
     * The channel's own app id, as distinct from the union id that getAppId returns.
     */
    public String getChannelAppId() {
        return getMetaData("zk_bili_appId");
    }

    /** The channel app key, also the secret that signs backend requests. */
    public String getChannelAppSecret() {
        return getMetaData("zk_bili_appKey");
    }
}

/*
 * ZKChannelInterface.initAd calls onAdReady at once, then relays show, reward and close from the
 * rewarded video.
 */
package com.zk.chameleon.channel.ad;

/**
 * Events of the rewarded video ad.
 */
public interface ZKAdListener {
    void onAdReady();

    void onAdLoadFailed(String msg);

    void onAdShow();

    void onAdShowError(String msg);

    void onAdClick();

    void onAdRewarded(double count);

    void onAdClose();
}

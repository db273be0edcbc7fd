// Stand-in for the ad network's rewarded video: show() plays it at once, granting one reward unit
// for the completed view, and reports show, reward and close. Logged under "RewardedVideo".
package adnetwork;

import android.util.Log;

public class RewardedVideo {
    private static final String TAG = "RewardedVideo";
    private final String placement;
    private final Listener listener;

    public interface Listener {
        void onShow();

        void onReward(double amount);

        void onClose();
    }

    public RewardedVideo(String placement, Listener listener) {
        this.placement = placement;
        this.listener = listener;
        Log.i(TAG, "loaded " + placement);
    }

    public void show() {
        Log.i(TAG, "show " + placement);
        listener.onShow();
        Log.i(TAG, "reward " + placement + " 1");
        listener.onReward(1);
        Log.i(TAG, "close " + placement);
        listener.onClose();
    }
}

// Stand-in for the channel SDK (sign-in and billing service): the sign-in result (a Bundle with uid, username, access_token).
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}

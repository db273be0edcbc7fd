/*
 * There are two hook points, one before asking and one after a denial. Each hands over a
 * PermissionHandler whose three methods ask again, open settings or end the flow. Returning false
 * lets the default flow go on.
 */
package com.base.qrcodeinterface;

/**
 * Lets the host app take over the camera permission flow. A method that returns true has taken
 * over and is expected to call one of the handler's methods later.
 */
public interface QrCodeInterceptor {

    /** Called before the camera permission is requested. */
    boolean askPermissionBefore(PermissionHandler permissionHandler);

    /** Called when the camera permission was denied. */
    boolean whenPermissionDenied(PermissionDeniedReason reason, PermissionHandler permissionHandler);

    interface PermissionHandler {

        /** Asks the user again, or opens the system settings when asking no longer helps. */
        void askPermission();

        void toPermissionSystemSetting();

        /** Ends the scan with code -1. */
        void quit();
    }

    enum PermissionDeniedReason {
        USER_DENIED, NEVER_SHOW
    }
}

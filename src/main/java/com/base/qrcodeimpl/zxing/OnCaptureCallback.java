/*
 * CaptureHelper calls it with each decoded text and stops decoding frames on a true answer.
 */
package com.base.qrcodeimpl.zxing;

public interface OnCaptureCallback {

    /**
     * Receives a decoded QR text on the main thread.
     *
     * @return true when the result is taken and scanning stops, false to go on scanning
     */
    boolean onResultCallback(String result);
}

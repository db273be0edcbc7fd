/*
 * Carries an int code beside the message, so callers can branch on the cause without parsing text.
 */
package com.base.qrcodeinterface;

/**
 * A failed scan; the code tells why (see QrcodeImpl.scanQRCode).
 */
public class QrException extends Exception {

    private final int code;

    public QrException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

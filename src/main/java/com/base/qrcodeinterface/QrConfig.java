/*
 * A builder fills one QrConfig; because it is Serializable, the config can travel in an Intent or
 * Bundle.
 */
package com.base.qrcodeinterface;

import java.io.Serializable;

/**
 * What the scanner draws: the tips text under the frame, the corner and frame colour and the
 * scan line colour.
 */
public class QrConfig implements Serializable {

    public String tipsText;
    /**
     * 0 when unset, which as an ARGB colour is fully transparent; the same holds for
     * scanLineColor.
     */
    public int cornerColor;
    public int scanLineColor;

    public static class Builder {

        /**
         * One instance serves the builder's whole life: build returns it every time, so setters
         * called after build also change configs already handed out.
         */
        private final QrConfig config = new QrConfig();

        public Builder setTipsText(String tipsText) {
            config.tipsText = tipsText;
            return this;
        }

        public Builder setCornerColor(int cornerColor) {
            config.cornerColor = cornerColor;
            return this;
        }

        public Builder setScanLineColor(int scanLineColor) {
            config.scanLineColor = scanLineColor;
            return this;
        }

        public QrConfig build() {
            return config;
        }
    }
}

package com.base.qrcodeimpl;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int qr_capture = 0x7f0b00db;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int qr_arrow_left = 0x7f07018e;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_qr_title_back = 0x7f0801ed;
        public static final int viewfinderView = 0x7f080367;

        private id() {
        }
    }

    public static final class style {
        public static final int qr_style_DialogFullScreen = 0x7f0e01b8;

        private style() {
        }
    }

}

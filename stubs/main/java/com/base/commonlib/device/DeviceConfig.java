// Stand-in for the channel SDK (sign-in and billing service): which device facts it may collect.
package com.base.commonlib.device;

public class DeviceConfig {
    private final String flags;

    private DeviceConfig(String flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "DeviceConfig{" + flags + "}";
    }

    public static class Builder {
        private final StringBuilder flags = new StringBuilder();

        private Builder flag(String name, boolean on) {
            flags.append(flags.length() == 0 ? "" : ", ").append(name).append('=').append(on);
            return this;
        }

        public Builder enableIMEI(boolean on) {
            return flag("IMEI", on);
        }

        public Builder enableMAC(boolean on) {
            return flag("MAC", on);
        }

        public Builder enableSensorInfo(boolean on) {
            return flag("SensorInfo", on);
        }

        public Builder enableSN(boolean on) {
            return flag("SN", on);
        }

        public Builder enableCameraInfo(boolean on) {
            return flag("CameraInfo", on);
        }

        /**
         * Here the flags only become text for toString, which GSCPubCommon.init logs; nothing else
         * reads them.
         */
        public DeviceConfig build() {
            return new DeviceConfig(flags.toString());
        }
    }
}

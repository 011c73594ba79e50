// Stand-in for the vendor's core library (not served by any registry): the configuration that RtkCore takes.
package com.realsil.sdk.core;

public class RtkConfigure {
    public static class Builder {
        public Builder debugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder printLog(boolean printLog) {
            return this;
        }

        public Builder logTag(String logTag) {
            return this;
        }

        public Builder globalLogLevel(int globalLogLevel) {
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure();
        }
    }
}

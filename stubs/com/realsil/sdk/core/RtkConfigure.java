// Stand-in for the vendor's core library (not served by any registry): the configuration that RtkCore keeps.
package com.realsil.sdk.core;

public class RtkConfigure {
    public final boolean debugEnabled;
    public final boolean printLog;
    public final String logTag;
    public final int globalLogLevel;

    private RtkConfigure(Builder builder) {
        debugEnabled = builder.debugEnabled;
        printLog = builder.printLog;
        logTag = builder.logTag;
        globalLogLevel = builder.globalLogLevel;
    }

    public static class Builder {
        private boolean debugEnabled;
        private boolean printLog;
        private String logTag;
        private int globalLogLevel;

        public Builder debugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder globalLogLevel(int globalLogLevel) {
            this.globalLogLevel = globalLogLevel;
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure(this);
        }
    }
}

// Stand-in for the watch library (com.jieli, not served): what the watch reported of its dials.
package com.jieli.jl_rcsp.model;

public class WatchConfigure {
    private final FunctionOption functionOption;
    private final DialExpandInfo dialExpandInfo;

    public WatchConfigure(FunctionOption functionOption, DialExpandInfo dialExpandInfo) {
        this.functionOption = functionOption;
        this.dialExpandInfo = dialExpandInfo;
    }

    public FunctionOption getFunctionOption() {
        return functionOption;
    }

    public DialExpandInfo getDialExpandInfo() {
        return dialExpandInfo;
    }

    public static class FunctionOption {
        private final boolean supportDialExpandInfo;

        public FunctionOption(boolean supportDialExpandInfo) {
            this.supportDialExpandInfo = supportDialExpandInfo;
        }

        public boolean isSupportDialExpandInfo() {
            return supportDialExpandInfo;
        }
    }

    /** The size in pixels of the dial's background. */
    public static class DialExpandInfo {
        private final int width;
        private final int height;

        public DialExpandInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

// Stand-in for the watch library (com.jieli, not served): a notification that is pushed to the watch.
package com.jieli.jl_rcsp.model;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class NotificationMsg {
    private String appName = "";
    private String title = "";
    private String content = "";
    private int flag;
    private long time;
    private int op;

    public NotificationMsg setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public NotificationMsg setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationMsg setContent(String content) {
        this.content = content;
        return this;
    }

    public NotificationMsg setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public NotificationMsg setTime(long time) {
        this.time = time;
        return this;
    }

    public NotificationMsg setOp(int op) {
        this.op = op;
        return this;
    }

    /** The NOTIFY payload of com.jieli.JLFrame; each text is cut to 255 bytes. */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) flag).put((byte) op).putLong(time).array());
        for (String text : new String[]{appName, title, content}) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            int length = Math.min(bytes.length, 255);
            out.write(length);
            out.write(bytes, 0, length);
        }
        return out.toByteArray();
    }
}

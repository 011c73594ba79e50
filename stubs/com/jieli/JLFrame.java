// Stand-in framing (not the watch library's protocol): the small framing that the com.jieli replacement and the
// JieLi watch stand-in (stubs/standin/JLWatch.kt) share. A frame is cmd, payload length (2 bytes, little-endian),
// payload. The watch answers a command under the same cmd, its first payload byte a status (0: done).
package com.jieli;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

public final class JLFrame {
    /** Phone: a 16-byte challenge. Watch: HMAC-SHA256 of it under the shared key. */
    public static final int AUTH = 0x01;
    /** Phone: [1] passed or [0] failed. */
    public static final int AUTH_RESULT = 0x02;
    /** Watch: status, sdk type, dial expand support, dial width and height (2 bytes each). */
    public static final int INFO = 0x03;
    /** Phone: flag, op, time (8 bytes), then app name, title and content, each a length byte and UTF-8. */
    public static final int NOTIFY = 0x04;
    /** Phone: target (TARGET_FILE or TARGET_FIRMWARE), replace, size (4 bytes), FAT path (UTF-8). */
    public static final int BEGIN = 0x05;
    /** Phone: offset (4 bytes), data. Watch: status, bytes received so far (4 bytes). */
    public static final int DATA = 0x06;
    /** Phone: CRC32 of the whole data (4 bytes). Watch: status, 0 when size and CRC agree. */
    public static final int END = 0x07;
    /** Phone: the FAT path of the dial to show. */
    public static final int DIAL = 0x08;
    /** Phone: the FAT path of the custom background to enable. */
    public static final int BACKGROUND = 0x09;
    /** Watch: status, 0 when ready to take firmware. */
    public static final int OTA_INFO = 0x0A;

    public static final int TARGET_FILE = 0;
    public static final int TARGET_FIRMWARE = 1;

    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int BAD_DATA = 2;

    /** The key that a genuine watch shares with the phone. */
    public static final byte[] AUTH_KEY = "jl-watch-standin".getBytes();

    private JLFrame() {
    }

    public static byte[] frame(int cmd, byte[] payload) {
        return ByteBuffer.allocate(3 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) cmd).putShort((short) payload.length).put(payload).array();
    }

    /** The frame's cmd, or -1 when the bytes are no whole frame. */
    public static int cmd(byte[] frame) {
        if (frame == null || frame.length < 3 || frame.length != 3 + payloadLength(frame)) return -1;
        return frame[0] & 0xFF;
    }

    public static byte[] payload(byte[] frame) {
        return Arrays.copyOfRange(frame, 3, frame.length);
    }

    private static int payloadLength(byte[] frame) {
        return (frame[1] & 0xFF) | (frame[2] & 0xFF) << 8;
    }

    public static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] hmac(byte[] key, byte[] challenge) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(challenge);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int crc(byte[] data, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, length);
        return (int) crc.getValue();
    }

    /** Sends bytes to the watch; false when they could not be written. */
    public interface Sender {
        boolean send(byte[] frame);
    }

    /**
     * One transfer of a file or firmware to the watch: BEGIN, then each chunk once the watch has acknowledged
     * the one before, then END. Progress is counted from the bytes that the watch acknowledged; the outcome is
     * the status of its answer to END.
     */
    public abstract static class Transfer {
        private final Sender sender;
        private final byte[] data;
        private final int chunk;
        private int sent;

        protected Transfer(Sender sender, byte[] data, int chunk) {
            this.sender = sender;
            this.data = data;
            this.chunk = chunk;
        }

        protected abstract void onProgress(float percent);

        /** The watch's final status (OK, REFUSED, BAD_DATA), or -1 when a frame could not be sent. */
        protected abstract void onDone(int status);

        public void start(int target, boolean replace, String path) {
            byte[] name = path.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            send(BEGIN, ByteBuffer.allocate(6 + name.length).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) target).put((byte) (replace ? 1 : 0)).putInt(data.length).put(name).array());
        }

        /** Takes the watch's answer; false when it is not one of this transfer's. */
        public boolean onAnswer(byte[] frame) {
            int cmd = cmd(frame);
            if (cmd != BEGIN && cmd != DATA && cmd != END) return false;
            ByteBuffer answer = le(payload(frame));
            int status = answer.remaining() > 0 ? answer.get() : BAD_DATA;
            if (status != OK || cmd == END) {
                onDone(status);
                return true;
            }
            if (cmd == DATA) {
                int received = answer.remaining() >= 4 ? answer.getInt() : 0;
                onProgress(data.length == 0 ? 100f : received * 100f / data.length);
            }
            if (sent < data.length) {
                int end = Math.min(sent + chunk, data.length);
                byte[] part = ByteBuffer.allocate(4 + end - sent).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(sent).put(data, sent, end - sent).array();
                sent = end;
                send(DATA, part);
            } else {
                send(END, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc(data, data.length)).array());
            }
            return true;
        }

        private void send(int cmd, byte[] payload) {
            if (!sender.send(frame(cmd, payload))) onDone(-1);
        }
    }
}

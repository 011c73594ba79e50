// Stand-in for the ring library (com.lm.sdk), which no registry serves: firmware updates. The image comes
// from the ring's cloud (here standin.RingCloud) and goes to the ring in OTA commands: start (size,
// version), data (offset, bytes) acknowledged with the bytes received, end (CRC-32) acknowledged with 0
// when the ring's image checks.
package com.lm.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lm.sdk.inter.ICheckOtaVersion;
import com.lm.sdk.inter.LmOtaProgressListener;
import com.lm.sdk.utils.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

import standin.RingCloud;

/**
 * Keeps the progress listener and firmware image in static fields from the time a start passes the
 * connection, signal and firmware checks until finish clears them, and receive ignores replies
 * after that. Each data acknowledgement sends the chunk at the received count. A 300-byte image
 * therefore goes out at offsets 0, 128 and 256 with progress 42, 85 and 100, and the CRC-32 end
 * command follows. Versions compare as numbers part by part, with non-digits dropped from each
 * part.
 */
public class OtaApi {
    public static final int CHUNK = 128;
    /** Below this signal strength an update is not started. */
    public static final int MIN_RSSI = -90;
    private static LmOtaProgressListener listener;
    private static byte[] image;

    /** Compares dotted versions part by part as numbers. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "")) : 0, i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    public static void checkCurrentVersionNeedUpdate(String version, Context context, ICheckOtaVersion result) {
        String latest = RingCloud.INSTANCE.latest();
        boolean need = latest != null && compareVersions(latest, version) > 0;
        result.checkVersionResult(need, need ? latest : version);
    }

    /** Updates the ring to the cloud's latest firmware when it is newer than [version]. */
    public static void otaUpdateWithCheckVersion(String version, Context context, BluetoothDevice device, int rssi, LmOtaProgressListener progress) {
        String latest = RingCloud.INSTANCE.latest();
        if (latest == null || compareVersions(latest, version) <= 0) progress.isLatestVersion();
        else start(latest, device, rssi, progress);
    }

    /** Updates the ring to the cloud's firmware [version]. */
    public static void otaUpdateWithVersion(String version, BluetoothDevice device, int rssi, Activity activity, LmOtaProgressListener progress) {
        start(version, device, rssi, progress);
    }

    private static void start(String version, BluetoothDevice device, int rssi, LmOtaProgressListener progress) {
        byte[] firmware = RingCloud.INSTANCE.firmware(version);
        if (!device.getAddress().equals(BLEService.address())) progress.error("ring not connected: " + device.getAddress());
        else if (rssi < MIN_RSSI) progress.error("signal too weak: " + rssi);
        else if (firmware == null) progress.error("no firmware " + version);
        else {
            listener = progress;
            image = firmware;
            byte[] name = version.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[6 + name.length];
            System.arraycopy(ConvertUtils.toLittleEndian(image.length, 4), 0, payload, 1, 4);
            payload[5] = (byte) name.length;
            System.arraycopy(name, 0, payload, 6, name.length);
            send(payload);
        }
    }

    private static void send(byte[] payload) {
        BaseLmAPi.SEND_CMD(BaseLmAPi.convertToBytes(LmAPI.CMD_OTA, payload));
    }

    private static void sendChunk(int offset) {
        byte[] chunk = Arrays.copyOfRange(image, offset, Math.min(offset + CHUNK, image.length));
        byte[] payload = new byte[5 + chunk.length];
        payload[0] = 0x01;
        System.arraycopy(ConvertUtils.toLittleEndian(offset, 4), 0, payload, 1, 4);
        System.arraycopy(chunk, 0, payload, 5, chunk.length);
        send(payload);
    }

    static void receive(int sub, byte[] p) {
        LmOtaProgressListener l = listener;
        if (l == null) return;
        if (sub == 0x00) {
            if (p[1] == 0) sendChunk(0);
            else finish().error("ring refused the update");
        } else if (sub == 0x01) {
            int received = (int) ConvertUtils.littleEndian(p, 1, 4);
            l.onProgress(received * 100 / image.length);
            if (received < image.length) sendChunk(received);
            else {
                CRC32 crc = new CRC32();
                crc.update(image);
                byte[] payload = new byte[5];
                payload[0] = 0x02;
                System.arraycopy(ConvertUtils.toLittleEndian(crc.getValue(), 4), 0, payload, 1, 4);
                send(payload);
            }
        } else if (sub == 0x02) {
            if (p[1] == 0) finish().onComplete();
            else finish().error("firmware check failed on the ring");
        }
    }

    private static LmOtaProgressListener finish() {
        LmOtaProgressListener l = listener;
        listener = null;
        image = null;
        return l;
    }
}

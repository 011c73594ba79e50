// Stand-in for the watch library (com.jieli, not served): the authentication of a watch. The phone sends a random
// challenge; the watch proves that it holds the shared key by answering its HMAC (com.jieli.JLFrame).
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.JLFrame;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class RcspAuth {
    public static final int ERR_TIMEOUT = 1;
    public static final int ERR_WRONG_ANSWER = 2;
    public static final int ERR_SEND = 3;

    private static long authTimeout = 5000L;

    private final IRcspAuthOp op;
    private final OnRcspAuthListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private byte[] challenge;
    private final Runnable timeout = () -> fail(ERR_TIMEOUT, "Auth timed out");

    public RcspAuth(IRcspAuthOp op, OnRcspAuthListener listener) {
        this.op = op;
        this.listener = listener;
    }

    public static void setAuthTimeout(long millis) {
        authTimeout = millis;
    }

    /** Sends a new challenge to the device; the answer comes through handleAuthData. */
    public boolean startAuth(BluetoothDevice device) {
        this.device = device;
        handler = new Handler(Looper.getMainLooper());
        challenge = new byte[16];
        new SecureRandom().nextBytes(challenge);
        boolean sent = op.sendAuthDataToDevice(device, JLFrame.frame(JLFrame.AUTH, challenge));
        listener.onInitResult(sent);
        if (!sent) {
            fail(ERR_SEND, "Auth data not sent");
            return false;
        }
        handler.postDelayed(timeout, authTimeout);
        return true;
    }

    /** Forgets the running handshake. */
    public void stopAuth(BluetoothDevice device, boolean notify) {
        handler.removeCallbacks(timeout);
        challenge = null;
    }

    /** Takes the device's answer to the challenge; false when the data is not one. */
    public boolean handleAuthData(BluetoothDevice device, byte[] data) {
        if (challenge == null || JLFrame.cmd(data) != JLFrame.AUTH) return false;
        boolean passed = MessageDigest.isEqual(JLFrame.hmac(JLFrame.AUTH_KEY, challenge), JLFrame.payload(data));
        handler.removeCallbacks(timeout);
        challenge = null;
        op.sendAuthDataToDevice(device, JLFrame.frame(JLFrame.AUTH_RESULT, new byte[]{(byte) (passed ? 1 : 0)}));
        if (passed) listener.onAuthSuccess(device);
        else listener.onAuthFailed(device, ERR_WRONG_ANSWER, "Wrong auth answer");
        return true;
    }

    private void fail(int code, String message) {
        challenge = null;
        listener.onAuthFailed(device, code, message);
    }

    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean result);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int code, String message);
    }
}

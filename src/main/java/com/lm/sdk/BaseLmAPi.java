package com.lm.sdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.lm.sdk.inter.FileResponseCallback;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.ILaoHuaListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebStepResult;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.mode.ExerciseConfig;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class BaseLmAPi {

    public final static String UNKNOWN_COMMAND = "lm.UNKNOWN_COMMAND";
    protected static final String TAG = "BaseLmAPi";
    protected static Application application;
    protected static int FILE_TYPE;

    protected static FileResponseCallback fileResponseCallback;

    protected static ILaoHuaListener laoHuaListener;

    protected static ICustomizeCmdListener iCustomizeCmdListener;

    protected static String handleFileOperations(byte[] value, int subcmd) {
        Log.d(TAG, String.format("Handling file operation: Subcmd=0x%02X", subcmd));


        // Known subcmds report success even when no callback is registered and the data is
        // dropped. Only an unknown subcmd returns the error text.
        switch (subcmd) {
            case 0x10: // File list
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileListReceived(value);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x11: // File data
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileDataReceived(value);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x18: // One file downloaded successfully
                if (fileResponseCallback != null) {
                    // The callback fires only when byte 4 equals 2; other values are ignored
                    // without a log. The value must be at least 5 bytes long.
                    if (value[4] == 2) {
                        fileResponseCallback.oneFileDownloadSuccess();
                    }
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;

            case 0x1A: // Download status
                if (fileResponseCallback != null) {
                    fileResponseCallback.onDownloadStatusReceived(value);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1B: // File information
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileInfoReceived(value);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1C: // Download all files progress
                if (fileResponseCallback != null) {
                    fileResponseCallback.onDownloadAllFileProgress(value);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1D: // File download end received
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileDownloadEndReceived(value);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;

            default: {
                String errorMessage = "Unknown file operation subcmd: 0x" + String.format("%02X", subcmd);
                Log.w(TAG, errorMessage);
                return errorMessage;
            }
        }
        return "File operation handled successfully";

    }


    /**
     * Retrieve file list
     *
     * @param fileResponse FileResponse
     */
    public static void GET_FILE_LIST(FileResponseCallback fileResponse) {
        // The callback is a single static field, so each file call replaces the listener of any
        // earlier pending call.
        fileResponseCallback = fileResponse;
        byte[] cmd = new byte[]{0x10};  // Command for retrieving a file list
        SEND_CMD(convertToBytes(LmAPI.CMD_FILE, cmd));
    }

    /**
     * File system formatting
     *
     * @param fileResponse FileResponse
     */
    public static void PERFORM_FORMAT_FILESYSTEM(FileResponseCallback fileResponse) {
        fileResponseCallback = fileResponse;
        byte[] cmd = new byte[]{0x13};  // Command for formatting the file system
        SEND_CMD(convertToBytes(LmAPI.CMD_FILE, cmd));
    }

    /**
     * start download file
     *
     * @param fileName     byte[]
     * @param fileResponse FileResponse
     */
    public static void DOWNLOAD_FILE(byte[] fileName, FileResponseCallback fileResponse) {

        String value=new String(fileName, StandardCharsets.UTF_8);
        // lastIndexOf returns -1 when the name lacks ".txt", and substring(0, -1) then throws, so
        // only ".txt" names are accepted. This runs before the callback is stored or anything is
        // sent.
        value = value.substring(0, value.lastIndexOf(".txt"));
        String[] substring = value.split("_");
        // The last "_"-separated part must parse as an int, or NumberFormatException is thrown.
        // For example, "a_b_3.txt" becomes "a_b_3", so FILE_TYPE is 3. Each download overwrites
        // the shared value.
        FILE_TYPE= Integer.parseInt(substring[substring.length - 1]);


        fileResponseCallback = fileResponse;
        byte[] cmd = new byte[1 + fileName.length];
        cmd[0] = 0x11;  // Command for downloading a file
        // 将 fileName 拷贝到 cmd 数组
        System.arraycopy(fileName, 0, cmd, 1, fileName.length);
        SEND_CMD(convertToBytes(LmAPI.CMD_FILE, cmd));
    }

    /**
     * download all files
     *
     * @param fileResponse FileResponse
     */
    public static void DOWNLOAD_ALL_FILES(FileResponseCallback fileResponse) {
        fileResponseCallback = fileResponse;
        // 0x1A is also the subcmd under which download status replies are dispatched in
        // handleFileOperations.
        byte[] cmd = new byte[]{0x1A, 0x01};  // Command for downloading all files
        SEND_CMD(convertToBytes(LmAPI.CMD_FILE, cmd));
    }

    /**
     * delete File
     *
     * @param fileName FileName
     */
    public static void DELETE_FILE(byte[] fileName) {
        // No callback is set here. Any replies go to whichever FileResponseCallback was registered
        // last.
        byte[] cmd = new byte[1 + fileName.length];
        cmd[0] = 0x12;  // Command for deleting a file
        // 将 fileName 拷贝到 cmd 数组
        System.arraycopy(fileName, 0, cmd, 1, fileName.length);
        SEND_CMD(convertToBytes(LmAPI.CMD_FILE, cmd));
    }

    /**
     * Starts training
     *
     * @param exerciseConfig ExerciseConfig
     */
    public static void START_EXERCISE(ExerciseConfig exerciseConfig) {
        SEND_CMD(LmApiDataUtils.buildStartExerciseCommand(exerciseConfig));
    }

    /**
     * end training
     */
    public static void STOP_EXERCISE() {

        SEND_CMD(LmApiDataUtils.buildStopExerciseCommand());

    }

    /**
     * Uploads the device history to the server, then retrieves the current step count from the server.
     * <p>
     * 上传设备历史数据到服务器，然后从服务器获取当前步数。
     *
     * @param isLmapi         Whether to use LmAPI (true) or LmAPILite (false).
     *                        使用 LmAPI（true）或 LmAPILite（false）。
     * @param mac             The MAC address of the Bluetooth device.
     *                        蓝牙设备的 MAC 地址。
     * @param iWebStepResult  The callback to receive the step count result from the server.
     *                        接收服务器返回步数结果的回调。
     */
    public static void GET_CURRENT_STEP_FROM_SERVER(boolean isLmapi, String mac, IWebStepResult iWebStepResult) {
        // A one-element array lets the anonymous listeners change the flag from inside. Whichever
        // of the four end events arrives first triggers the step query. Later ones are ignored, so
        // the caller gets at most one getSteps request per call.
        final boolean[] alreadyGetStep = {false};  // Flag to ensure step data is retrieved only once  用于确保步数数据只获取一次的标志

        if (isLmapi) {
            LmAPI.READ_HISTORY_UPDATE_TO_SERVER((byte) 0x00, 0, mac, new IHistoryListener() {

                // Success and progress do not trigger the step query. It waits for the
                // upload-finish or error callbacks.
                @Override
                public void success() {
                }

                @Override
                public void progress(double v, HistoryDataBean historyDataBean) {
                }

                @Override
                public void noNewDataAvailable() {
                    // Steps are still fetched when there is no new data or the upload fails, so
                    // the step query never depends on a successful upload.
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void error(int i) {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }
            },new IWebHistoryResult() {
                @Override
                public void updateHistoryFinish() {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void serviceError(String s) {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }
            });
        } else {
            LmAPILite.READ_HISTORY_UPDATE_TO_SERVER((byte) 0x00, 0, mac, new IHistoryListenerLite() {

                @Override
                public void success() {
                }

                @Override
                public void progress(double v, HistoryDataBean historyDataBean) {
                }

                @Override
                public void noNewDataAvailable() {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void error(int i) {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void clearHistory() {

                }
            },new IWebHistoryResult() {
                @Override
                public void updateHistoryFinish() {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void serviceError(String s) {
                    if (!alreadyGetStep[0]) {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }
            });
        }
    }

    private static void getSteps(IWebStepResult iWebStepResult) {
        LogicalApi.getCurrentSteps(iWebStepResult);
    }


    /**
     * Sets the Laohua (aging) mode.
     * <p>
     * 设置老化模式。
     *
     * @param laoHuaListenerLite The callback to receive the result of the Laohua mode operation.
     *                           接收老化模式操作结果的回调。
     */
    public static void SET_LAOHUA_MODEL(ILaoHuaListener laoHuaListenerLite) {
        // The listener is shared by SET and GET, so a later call replaces it before an earlier
        // reply is handled.
        laoHuaListener = laoHuaListenerLite;
        SEND_CMD(convertToBytes(LmAPI.CMD_LAOHUA, new byte[]{0x41}));

    }

    /**
     * Retrieves the status of the Laohua (aging) mode.
     * <p>
     * 获取老化模式的状态。
     *
     * @param laoHuaListenerLite The callback to receive the current state of the Laohua mode.
     *                           接收老化模式当前状态的回调。
     */
    public static void GET_LAOHUA_MODEL(ILaoHuaListener laoHuaListenerLite) {
        laoHuaListener = laoHuaListenerLite;
        SEND_CMD(convertToBytes(LmAPI.CMD_LAOHUA, new byte[]{0x42}));
    }

    /**
     * Handles the result of the Laohua (aging) mode query.
     * <p>
     * 处理老化模式查询的结果。
     *
     * @param value The byte array containing the result of the Laohua mode query.
     *              包含老化模式查询结果的字节数组。
     */
    protected static void handlerLaoHua(byte[] value) {
        // Only replies to the 0x42 status query are parsed. The SET_LAOHUA_MODEL reply (0x41)
        // leaves the listener uncalled here.
        if (value[3] == 0x42) {

            // Payload: 2byte + 4byte + 4byte + 1byte + 2byte + 4byte，一共17byte

            if (laoHuaListener != null) {

                // The fields are read at fixed offsets: version 4-5, location 6-9, total 10-13,
                // block count 14, address 15-16, mask 17-20. So value must hold at least 21 bytes.
                byte[] twoBytes = new byte[2];
                System.arraycopy(value, 4, twoBytes, 0, 2);
                int laoHuaVersion = ConvertUtils.BytesToInt(twoBytes);

                byte[] fourBytes = new byte[4];
                System.arraycopy(value, 6, fourBytes, 0, 4);
                // The four-byte fields are read little-endian; for example, bytes 01 00 00 00 give
                // 1.
                long lastUploadSuccessDataLocation = ConvertUtils.fourBytesToLongLittleEndian(fourBytes);

                byte[] fourBytes1 = new byte[4];
                System.arraycopy(value, 6 + 4, fourBytes1, 0, 4);
                long totalDataRecord = ConvertUtils.fourBytesToLongLittleEndian(fourBytes1);

                byte singleChip = value[14];//环形数据分块数

                byte[] twoBytes2 = new byte[2];
                System.arraycopy(value, 15, twoBytes2, 0, 2);
                int eepromDataAddress = ConvertUtils.BytesToInt(twoBytes2);

                byte[] fourBytes2 = new byte[4];
                System.arraycopy(value, 17, fourBytes2, 0, 4);
                long functionMask = ConvertUtils.fourBytesToLongLittleEndian(fourBytes2);

                laoHuaListener.laoHuaResult(laoHuaVersion, lastUploadSuccessDataLocation, totalDataRecord, singleChip, eepromDataAddress, functionMask);
            }

        }

    }



    /**
     * Sends a command to the BLEService.
     * <p>
     * 发送命令给蓝牙服务。
     *
     * @param command The command byte array to be sent to the Bluetooth service.
     *                要发送到蓝牙服务的命令字节数组。
     */
    public static void SEND_CMD(byte[] command) {
        String s = CMDUtils.toHexString(command);
        // Every command is written to the log file before the token check, including ones that are
        // then dropped.
        ImageSaverUtil.saveImageToInternalStorage(application, "发送指令=" + s, "LM", "command.txt", true);
        Logger.show("BLEService", "====发送指令=== " + s);
        // Without a token the command is not sent or queued. Only the UNKNOWN_COMMAND broadcast
        // goes out, so a caller must resend later. The application field must be set before the
        // first call.
        if (!BLEUtils.isGetToken()) {
            Intent intent = new Intent(UNKNOWN_COMMAND);
            application.sendBroadcast(intent);
            return;
        }
        BLEService.sendCmd(command);
    }

    /**
     * Converts a command to a byte array with a header.
     *
     * @param cmd    The command byte.
     * @param value  The value byte array.
     * @return The byte array representing the command.
     */
    public static byte[] convertToBytes(int cmd, byte[] value) {
        // The frame is [0x00, serial, cmd, value...]. For example, convertToBytes(0x36, {0x10})
        // gives 4 bytes: 00 ss 36 10.
        byte[] bytes = new byte[value.length + 3];  // Create a byte array with extra space for the header

        bytes[0] = 0x00;  // Start of command
        Random random = new Random();
        // The upper bound is exclusive, so the serial byte is never 0xFE or 0xFF. Serials are not
        // unique, and two frames can share one.
        int randomNum = random.nextInt(254);  // Generate a random number between 0 and 253

        bytes[1] = (byte) randomNum;  // Serial number
        // Only the low 8 bits are kept, so 0xF2 is stored as (byte) 0xF2.
        bytes[2] = (byte) cmd;  // Command byte

        System.arraycopy(value, 0, bytes, 3, value.length);  // Copy value bytes into the bytes array

        return bytes;
    }


}

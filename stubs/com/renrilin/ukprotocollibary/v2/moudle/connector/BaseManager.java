// Stand-in for the wristband library (not served by any registry): the user and wristband of the current link, and the listener of function reports.
package com.renrilin.ukprotocollibary.v2.moudle.connector;

public class BaseManager {
    private static final BaseManager instance = new BaseManager();
    private TempFunctionInfoListener tempFunctionInfoListener;
    private String userID;
    private String macAddress;

    public static BaseManager getInstance() {
        return instance;
    }

    public TempFunctionInfoListener getTempFunctionInfoListener() {
        return tempFunctionInfoListener;
    }

    public void setTempFunctionInfoListener(TempFunctionInfoListener listener) {
        tempFunctionInfoListener = listener;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}

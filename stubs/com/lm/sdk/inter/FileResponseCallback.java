// Stand-in for the ring library (com.lm.sdk), which no registry serves: the ring's replies to the file commands.
package com.lm.sdk.inter;

public interface FileResponseCallback {
    void onFileListReceived(byte[] value);

    void onFileDataReceived(byte[] value);

    void oneFileDownloadSuccess();

    void onDownloadStatusReceived(byte[] value);

    void onFileInfoReceived(byte[] value);

    void onDownloadAllFileProgress(byte[] value);

    void onFileDownloadEndReceived(byte[] value);
}

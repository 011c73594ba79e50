// Stand-in for the watch library (com.jieli, not served): a file's way to the watch.
package com.jieli.jl_fatfs.interfaces;

public interface OnFatFileProgressListener {
    void onStart(String filePath);

    /** Percent of the file's bytes that the watch has taken. */
    void onProgress(float progress);

    /** 0 when the watch kept the file, else its status (or -1 when nothing could be sent). */
    void onStop(int result);
}

// Stand-in for the watch library (com.jieli, not served): the outcome of a bitmap conversion.
package com.jieli.bmp_convert;

public interface OnConvertListener {
    void onStart(String inPath);

    /** Whether the watch bitmap was written, with its path (or the reason it was not). */
    void onStop(boolean result, String output);
}

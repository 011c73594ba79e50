// Stand-in for the ring library (com.lm.sdk), which no registry serves: a temperature measurement, in hundredths of a degree.
package com.lm.sdk.inter;

public interface ITempListener {
    void testing(int temp);

    void resultData(int value);

    void error(int value);
}

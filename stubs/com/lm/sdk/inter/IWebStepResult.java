// Stand-in for the ring library (com.lm.sdk), which no registry serves: the cloud's current step count.
package com.lm.sdk.inter;

public interface IWebStepResult {
    void stepResult(int steps);

    void error(String error);
}

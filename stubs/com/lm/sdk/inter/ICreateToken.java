// Stand-in for the ring library (com.lm.sdk), which no registry serves: the cloud's answer to a token request.
package com.lm.sdk.inter;

public interface ICreateToken {
    void getTokenSuccess();

    void error(String error);
}

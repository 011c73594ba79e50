// Stand-in for the ring library (com.lm.sdk), which no registry serves: a listener for custom commands.
package com.lm.sdk.inter;

public interface ICustomizeCmdListener {
}

package com.vivo.unionsdk.open;

/** Stand-in for vivo's callback of that name (see VivoUnionSDK). */
public interface VivoExitCallback {
    void onExitConfirm();
    void onExitCancel();
}

package com.vivo.unionsdk.open;

/** Stand-in for vivo's callback of that name (see VivoUnionSDK). */
public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);
    void onGetRealNameInfoFailed();
}

package com.vivo.unionsdk.open;

/** Stand-in for vivo's callback of that name (see VivoUnionSDK). */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String authToken, String nickName);
    void onVivoAccountLogout(int code);
    void onVivoAccountLoginCancel();
}

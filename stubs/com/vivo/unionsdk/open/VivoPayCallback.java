package com.vivo.unionsdk.open;

/** Stand-in for vivo's callback of that name (see VivoUnionSDK). */
public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}

package com.vivo.unionsdk.open;

/** Stand-in for vivo's callback of that name (see VivoUnionSDK). */
public interface QueryOrderCallback {
    void onResult(int code, OrderResultInfo orderResultInfo);
}

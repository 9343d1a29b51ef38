package com.vivo.unionsdk.open;

/** Stand-in for vivo's order result (see VivoUnionSDK): the game's order number and vivo's transaction number. */
public class OrderResultInfo {
    private final String mCpOrderNumber;
    private final String mTransNo;

    OrderResultInfo(String cpOrderNumber, String transNo) {
        mCpOrderNumber = cpOrderNumber;
        mTransNo = transNo;
    }

    public String getTransNo() {
        return mTransNo;
    }

    @Override
    public String toString() {
        return mCpOrderNumber + " " + mTransNo;
    }
}

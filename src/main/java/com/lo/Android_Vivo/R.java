package com.lo.Android_Vivo;

public final class R {
    private R() {
    }
}

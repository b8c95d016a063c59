package com.valravia.kousuan.ocrlib;

public final class R {

    private R() {
    }
}

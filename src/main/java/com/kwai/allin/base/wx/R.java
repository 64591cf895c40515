package com.kwai.allin.base.wx;

public final class R {
    private R() {
    }
}

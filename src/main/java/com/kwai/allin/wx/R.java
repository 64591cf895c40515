package com.kwai.allin.wx;

public final class R {
    private R() {
    }
}

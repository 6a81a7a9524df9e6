package com.example.flutter_w1;

public final class R {
    private R() {
    }
}

package com.example.xm_businsess_sdk;

public final class R {
  private R() {}
}

package com.example.media_button_receiver;

public final class R {
  private R() {}
}

package com.jieli.jlspeex.utils;

/**
 * Speex库常量
 */
public interface Constants {
}

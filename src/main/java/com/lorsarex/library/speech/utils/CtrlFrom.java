/*
 * Declares four plain constants, button, mediaButton, speech and other, with no fields or
 * behavior.
 */
package com.lorsarex.library.speech.utils;

public enum CtrlFrom {
    button, mediaButton, speech, other
}

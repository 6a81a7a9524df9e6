/*
 * Deprecated enum naming where a command came from: a button, speech, or anything else.
 */
package com.bluetooth.common;

@Deprecated
public enum CmdFrom {
    button,speech,other;
}

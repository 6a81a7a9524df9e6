/*
 * Two-value enum of call states, ordinal 0 for idle and 1 for calling.
 */
package com.caltenex.ble.conn.type;

public enum CRPCallState {

    /**
     * 没有通话状态
     */
    CALL_STATE_IDLE,
    /**
     * 通话中状态
     */
    CALL_STATE_CALLING;
}

/*
 * Signature argument key and the limit shown by the signature editor's counter.
 */
package com.lorsarex.usercenter.ui.fragment

const val ARG_SING = "ARG_SING"
const val MAX_LENGTH = 30

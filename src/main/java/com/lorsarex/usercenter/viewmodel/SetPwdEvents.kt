/*
 * Declares one top-level compile-time integer constant for this package.
 */
package com.lorsarex.usercenter.viewmodel

    /**
     * Being const, its value is inlined wherever it is referenced.
     */
    const val EVENT_SET_PWD=7

/*
 * Declares a singleton object whose body has no members.
 */
package com.galnevex.businesssdk.constants

object ErrorConstants

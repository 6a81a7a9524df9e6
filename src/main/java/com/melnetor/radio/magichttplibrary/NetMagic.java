/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.melnetor.radio.magichttplibrary;

public class NetMagic {
}

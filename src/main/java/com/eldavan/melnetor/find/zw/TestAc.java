/*
 * Declares an empty public class with no fields or methods.
 */
package com.eldavan.melnetor.find.zw;

public class TestAc {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.eldavan.melnetor.third;

public class ThirdPartyTest {
}

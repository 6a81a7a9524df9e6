/*
 * Declares a class with no fields or methods in the find package.
 */
package com.eldavan.melnetor.find;

public class FindApplication {
}

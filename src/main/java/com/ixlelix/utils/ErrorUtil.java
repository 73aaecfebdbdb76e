/*
 * Declares a class with no fields or methods.
 */
package com.ixlelix.utils;

public class ErrorUtil {
}

/*
 * Declares a utility class that has no fields or methods.
 */
package com.norteren.lib.utils;

public class StorageUtil {
}

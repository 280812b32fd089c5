/*
 * Declares an empty final utility class with no members.
 */
package com.lorvidor.storelib.util;

public final class DrawableUtils {
}

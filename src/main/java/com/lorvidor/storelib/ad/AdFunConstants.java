/*
 * Empty interface with no constants or methods.
 */
package com.lorvidor.storelib.ad;

public interface AdFunConstants {
}

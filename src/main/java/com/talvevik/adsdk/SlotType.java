/*
 * Marker interface with no members, used only as a type.
 */
package com.talvevik.adsdk;

public interface SlotType {
}

/*
 * An empty event type whose receipt alone signals that the window list should be refreshed.
 */
package com.lorvidor.browser.view;

public class WindowChangeEvent {
}

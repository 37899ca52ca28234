/*
 * Converts a keyboard key entry into its display text.
 */
package com.raldelor.smartcatering.widget.keyboard;

public interface KeyTextFormatter {
    String toText(KeyEntry element);
}

/*
 * Has no fields, so its type is the only information it carries.
 */
package com.mw.queue.event;

public class PlaceholderEvent {
}

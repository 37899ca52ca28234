package com.mw.cw.store.event;

/**
 * Posted when the server pushes that a stored-value card payment succeeded.
 */
public class PaySuccessEvent {
}

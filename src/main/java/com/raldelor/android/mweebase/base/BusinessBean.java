package com.raldelor.android.mweebase.base;

import java.io.Serializable;

/**
 * Base of the data objects that the server sends and the pages pass around.
 */
public class BusinessBean implements Serializable {
}

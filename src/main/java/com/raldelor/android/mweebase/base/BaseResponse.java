package com.raldelor.android.mweebase.base;

import java.io.Serializable;

/**
 * Base of the server responses that are kept in the local cache.
 */
public class BaseResponse implements Serializable {
}

/*
 * Holds the basic identity and availability fields of a service, with open and the version limit
 * as ints.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;

public class ServiceCoreInfo implements Serializable {
    public int serviceId;
    public String serviceName;
    public int open;
    public int androidVersionLimit;
}

/*
 * Holds a version string and a list of date strings for a holiday payload.
 */
package com.mw.queue.entity;

import java.io.Serializable;
import java.util.List;

public class Holiday implements Serializable {
    public String version;
    public List<String> data;
}

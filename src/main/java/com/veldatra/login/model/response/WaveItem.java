package com.veldatra.login.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A call sound of the login reply's "CD" list: its name and where to fetch it.
 */
public class WaveItem {
    @SerializedName("Name")
    private String name;
    @SerializedName("Path")
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

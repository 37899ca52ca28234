package com.veldatra.app.splash.entity;

/**
 * The splash found for this screen ratio: the image file's name inside the splash directory and
 * the address a tap on it opens.
 */
public class SplashEntity {
    public String ratio;
    public String filePath;
    public String targetUrl;

    public SplashEntity(String ratio, String filePath, String targetUrl) {
        this.ratio = ratio;
        this.filePath = filePath;
        this.targetUrl = targetUrl;
    }
}

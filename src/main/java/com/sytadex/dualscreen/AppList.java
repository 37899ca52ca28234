/*
 * Keeps an ordered list of package names without duplicates. toStringArray turns it into the
 * String[] package filter that DualScreen.registerReceiver hands to the system.
 */
package com.sytadex.dualscreen;

import java.util.ArrayList;
import java.util.Iterator;

public class AppList {
    private final ArrayList<String> apps;
    public AppList() {
        apps = new ArrayList<>();
    }
    public AppList(String pkg) {
        apps = new ArrayList<>();
        add(pkg);
    }
    /**
     * Copies the other list's entries into a new ArrayList, so later adds to either object leave
     * the other unchanged.
     */
    public AppList(AppList o) {
        apps = new ArrayList<>(o.apps);
    }

    String[] toStringArray() {
        String[] arr = new String[apps.size()];
        arr = apps.toArray(arr);
        return arr;
    }

    /**
     * The contains check keeps each name once, in first-added order; a null pkg throws
     * NullPointerException from intern().
     */
    public final void add(String pkg) {
        if (!apps.contains(pkg))
            apps.add(pkg.intern());
    }

    public final int size() {
        return apps.size();
    }

    public final String get(int i) {
        return apps.get(i);
    }

    public final boolean contains(String pkg) {
        if (pkg == null) {
            return false;
        }
        return apps.contains(pkg);
    }

    public final boolean has(String pkg) { return contains(pkg); }

    public final Iterator<String> iterator() {
        return apps != null ? apps.iterator() : null;
    }
}

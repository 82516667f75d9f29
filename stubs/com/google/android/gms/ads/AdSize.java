// Stand-in for the ads SDK's AdSize: a = banner (320x50 dp), c = full-width native row.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);
    public static final AdSize c = new AdSize(-1, 132);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

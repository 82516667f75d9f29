// Stand-in for the ads SDK's AdSize: BANNER is 320x50 dp, FLUID a full-width native row.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Height is fixed at 132 dp here, while the SDK's fluid size sets no fixed height.
     */
    public static final AdSize FLUID = new AdSize(-1, 132);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

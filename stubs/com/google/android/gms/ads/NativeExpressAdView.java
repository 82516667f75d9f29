// Stand-in for the ads SDK's native express view: behaves as the banner stand-in.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An instanceof AdView check is true here, unlike the SDK, where both views extend a shared base
 * class instead.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad service is not
 * rebuilt and no ad is fetched; loads hand a stand-in ad back on the main looper.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which the registry does not serve: after
 * loadAd it shows a plain banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Shows at once; the SDK's AdView loads asynchronously.
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#37474F"));
        setTextColor(Color.WHITE);
        setText("Ad");
    }
}

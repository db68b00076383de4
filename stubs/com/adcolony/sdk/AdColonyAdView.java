/*
 * Shows no fetched ad content, unlike AdColony's banner view.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in for the ad SDK's banner (see AdColony): a plain placeholder of banner size with a word. */
public class AdColonyAdView extends TextView {
    AdColonyAdView(Context context, AdColonyAdSize size) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * dp), (int) (size.height * dp)));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}

// Stand-in for the native-ad template view: an empty frame that layouts can hold; no ad fills it.
// Ad services are not rebuilt here (see README, "Stand-ins").
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

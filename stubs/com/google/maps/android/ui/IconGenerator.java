// Stand-in for Google Maps Android utility library's com.google.maps.android.ui.IconGenerator: keeps the
// content view a marker icon is to be drawn from.
package com.google.maps.android.ui;

import android.content.Context;
import android.view.View;

public class IconGenerator {

    private final Context context;
    private View contentView;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }
}

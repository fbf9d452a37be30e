package com.drarano.allnetlogin.sdk;

import android.view.View;

/**
 * Sees the app's custom login page layout once it is inflated, before the page shows it.
 */
public abstract class AbstractViewDelegate {
    /**
     * Runs before the page shows, so changes made to view appear on first display.
     */
    public abstract void onViewCreated(View view);
}

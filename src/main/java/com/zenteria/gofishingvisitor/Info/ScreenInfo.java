/*
 * Captures the display height in pixels once at construction; the value is never refreshed later,
 * for instance after a rotation.
 */
package com.zenteria.gofishingvisitor.Info;

import android.content.Context;

/** 屏幕尺寸 */
public class ScreenInfo {
    private int height;

    public ScreenInfo(Context context) {
        height = context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getHeight() {
        return height;
    }
}

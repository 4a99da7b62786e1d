package com.alvotia.core;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Accessibility state as bits: 1 when accessibility is on, 2 when touch exploration is on.
 */
public class AccessibilityService {

    private final Context context;

    public AccessibilityService(Context context) {
        // Keeps the application context when there is one, so an activity passed in is not held.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public int getState() {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        // With accessibility on and touch exploration off this gives 1. With both on it gives 3.
        // With no manager it gives 0.
        return (manager.isEnabled() ? 1 : 0) | (manager.isTouchExplorationEnabled() ? 2 : 0);
    }
}

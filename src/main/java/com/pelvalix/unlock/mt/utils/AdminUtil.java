/*
 * Wraps DevicePolicyManager calls for the device-admin component ScreenLock: checking whether it
 * is active, asking the user to activate it, and removing it. Each method builds the same
 * ComponentName from the given context and ScreenLock. getAdmin only opens the system activation
 * screen, so the outcome is known later through isAdmin.
 */
package com.pelvalix.unlock.mt.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.unlock.mt.ScreenLock;

import paopao.com.screen.unlock.mt.R;

public    class AdminUtil {

    public static void disableAdmin(Context context) {
        DevicePolicyManager deviceManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminName = new ComponentName(context, ScreenLock.class);
        boolean isAdminActive = deviceManager.isAdminActive(adminName);
        // Removes the admin only when it is active. removeAdmin below skips this check.
        if (isAdminActive) {
            deviceManager.removeActiveAdmin(adminName);
        }
    }

    public static void getAdmin(Context context) {
        ComponentName adminName = new ComponentName(context,
                ScreenLock.class);
        Intent intent = new Intent(
                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                adminName);
        // The app name is shown on the system activation screen as the explanation text.
        String explanation = context.getResources().getString(R.string.app_name);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                explanation);
        // The caller's context may not be an activity, so the activation screen needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAdmin(Context context) {
        ComponentName adminName = new ComponentName(context,
                ScreenLock.class);
        DevicePolicyManager deviceManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        return deviceManager.isAdminActive(adminName);
    }

    public static void removeAdmin(Context context) {
        ComponentName adminName = new ComponentName(context,
                ScreenLock.class);
        DevicePolicyManager deviceManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Unlike disableAdmin, this calls removeActiveAdmin without checking isAdminActive first.
        deviceManager.removeActiveAdmin(adminName);
    }
}

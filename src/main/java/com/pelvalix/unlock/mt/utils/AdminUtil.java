package com.pelvalix.unlock.mt.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelvalix.unlock.mt.ScreenLock;

import paopao.com.screen.unlock.mt.R;

/**
 * Device admin helpers, all tied to the ScreenLock receiver component.
 */
public    class AdminUtil {

    /**
     * Removes the admin only when it is active, so calling this while inactive does nothing.
     */
    public static void disableAdmin(Context context) {
        DevicePolicyManager mManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(context, ScreenLock.class);
        boolean mIsAdminActive = mManager.isAdminActive(mAdminName);
        if (mIsAdminActive) {
            mManager.removeActiveAdmin(mAdminName);
        }
    }

    /**
     * Opens the system screen that asks the user to activate the admin, with the app name as the
     * explanation; whether the user accepts must be checked later with isAdmin.
     */
    public static void getAdmin(Context context) {
        ComponentName localComponentName = new ComponentName(context,
                ScreenLock.class);
        Intent localIntent1 = new Intent(
                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        localIntent1.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                localComponentName);
        String str = context.getResources().getString(R.string.app_name);
        localIntent1.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                str);
        // NEW_TASK lets this start from a non-Activity context.
        localIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent1);
    }

    public static boolean isAdmin(Context context) {
        ComponentName localComponentName = new ComponentName(context,
                ScreenLock.class);
        DevicePolicyManager deviceManger = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        return deviceManger.isAdminActive(localComponentName);
    }

    /**
     * Unlike disableAdmin, this calls removeActiveAdmin without first checking that the admin is
     * active.
     */
    public static void removeAdmin(Context context) {
        ComponentName localComponentName = new ComponentName(context,
                ScreenLock.class);
        DevicePolicyManager deviceManger = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        deviceManger.removeActiveAdmin(localComponentName);
    }
}

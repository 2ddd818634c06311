/*
 * Runs as a sticky foreground service that watches screen on/off broadcasts and the phone call
 * state to decide when to show UnlockActivity. On creation it registers the screen receiver,
 * enters the foreground and starts listening for call state. It then gets the keyguard lock
 * through ManageKeyguard and disables the system keyguard if ConfigManager reports screen unlock
 * as enabled. Screen-off opens UnlockActivity only when unlock is enabled and no call is ringing
 * or active. Screen-on starts ScreenLockService and stops this service. onDestroy removes both
 * listeners and re-enables the keyguard when unlock is still enabled.
 */
package com.pelvalix.unlock.mt.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvalix.unlock.mt.UnlockActivity;
import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.utils.Log;
import com.pelvalix.unlock.mt.utils.ManageKeyguard;

/**
 * 锁屏服务
 */
public class ScreenLockStateListenerService extends Service {

    private static final String TAG = ScreenLockStateListenerService.class
            .getSimpleName();
    /**
     * Set in initKeyGuardManager. While it is null, disableGuardManager and enableKeyGuard do
     * nothing.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock; // 屏幕锁的代理栓：KeyguardLock
    private KeyguardManager mKeyguardManager;

    public ScreenLockStateListenerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenLockStateReceiver();
        // Keeps the service in the foreground under notification id 1.
        startForeground(1, new Notification());

        registerPhoneStateChangeListener();

        // Must come before disableGuardManager, because mKeyguardLock stays null until this runs.
        initKeyGuardManager();
        if (ConfigManager.getInstance().isEnableScreenUnlock(ScreenLockStateListenerService.this)) {
            disableGuardManager();
        }

    }

    private void initKeyGuardManager() {
        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = ManageKeyguard.getKeyguardLock(this);
    }

    private void disableGuardManager() {
        if (mKeyguardLock != null) {
            mKeyguardLock.disableKeyguard();
        }
    }

    private void enableKeyGuard() {

        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unRegisterScreenLockStateReceiver();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_NONE);

        // The config is read again here. Turning the lock off in settings re-enables the keyguard
        // at once (ManageKeyguard holds this same lock), so only a lock still on needs it here.
        if (ConfigManager.getInstance().isEnableScreenUnlock(ScreenLockStateListenerService.this)) {
            enableKeyGuard();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read.
        return START_STICKY;
    }

    /**
     * 动态注册锁屏状态监听广播
     */
    private void registerScreenLockStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.setPriority(1000);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 解注册锁屏广播
     */
    private void unRegisterScreenLockStateReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 注册通话状态监听
     */
    private void registerPhoneStateChangeListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // onDestroy passes the listener LISTEN_NONE, so call-state callbacks stop with the service.
        telephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // 启动锁屏服务Service
                Intent screenLockServiceIntent = new Intent(context,
                        ScreenLockService.class);
                context.startService(screenLockServiceIntent);
                // Stopping here runs onDestroy, which re-enables the keyguard if unlock is enabled
                // while ScreenLockService takes over.
                stopSelf();

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Both conditions must hold. For example, a screen-off while the phone rings
                // leaves the flag false, so no unlock activity opens.
                if (ConfigManager.getInstance().isEnableScreenUnlock(context) &&
                        isShouldShowUnlockByPhoneCallState) {
                    showScreenLockActivity();
                }


            }

        }
    };

    /**
     * Starts true, so the activity can appear before any call-state callback arrives. Only
     * mPhoneStateListener changes it.
     */
    private boolean isShouldShowUnlockByPhoneCallState = true;
    PhoneStateListener mPhoneStateListener = new PhoneStateListener() {


        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // Idle sets the flag true, and ringing or offhook sets it false. Any other state
            // leaves it unchanged.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 通话状态：待机
                    Log.d(TAG, " [mPhoneStateListener] the phone is idle");
                    isShouldShowUnlockByPhoneCallState = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃时
                    Log.d(TAG, " [mPhoneStateListener]  the phone is ringing");
                    isShouldShowUnlockByPhoneCallState = false;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 接听或出去电话状态：通话中
                    Log.d(TAG, " [mPhoneStateListener] the phone is offhook");
                    isShouldShowUnlockByPhoneCallState = false;
                    break;

            }
        }
    };

    /**
     * 显示锁屏Activity
     */
    private void showScreenLockActivity() {
        Intent intent = new Intent(ScreenLockStateListenerService.this,
                UnlockActivity.class);
        // A Service context has no activity task of its own, so the activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}

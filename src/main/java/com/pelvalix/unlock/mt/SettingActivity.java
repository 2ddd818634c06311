/*
 * Runs the lock-screen settings page: it loads the preference XML, finds each preference by key,
 * and attaches one shared change listener and one shared click listener that branch on the key.
 * The password-protection checkbox is driven by a stored flag. A tap only opens the set-password
 * or remove-password screen, and the checkbox changes only when those screens broadcast back. A
 * picked unlock ringtone is saved through ConfigManager, or the unlock sound is turned off when no
 * usable sound comes back. setupView must run before the flag read and listener registration in
 * onCreate, since both use the fields it fills.
 */
package com.pelvalix.unlock.mt;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.struct.RingtoneInfo;
import com.pelvalix.unlock.mt.utils.AdminUtil;
import com.pelvalix.unlock.mt.utils.Log;
import com.pelvalix.unlock.mt.utils.ManageKeyguard;
import com.pelvalix.unlock.mt.utils.RingtoneHelper;
import com.pelvalix.unlock.mt.utils.ShortLaunchHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import mt.com.ads.main.TopAppsActivity;

import paopao.com.screen.unlock.mt.R;

import security.pro.main.ClosePwdActivity;
import security.pro.main.PwdSetActivity;
import security.pro.main.QuestionSetActivity;
import security.pro.main.SharePreferenceUtil;
import security.pro.main.UpdatePwdActivity;

import umeng.game.recommend.china.UmDataLoadManager;

public class SettingActivity extends PreferenceActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult matches to recognise the ringtone picker's result.
     */
    private static final int PICK_RINGTONE_CODE = 1;

    /**
     * Key of the stored flag saying whether password protection is on; only the broadcast receiver
     * below writes it.
     */
    public static final String PREFERENCE_PWD_PRO = "preference_pwd_pro";

    private CheckBoxPreference mUnlockCheckBoxPreference;

    private CheckBoxPreference mUnlockTonePreference;


    private Preference mChooseWallpaperPreference;

    private Preference mChooseRingtonePreference;

    private Preference mOneTapLockScreen;

    private CheckBoxPreference mOneTapLockScreenPreference;

    private CheckBoxPreference securityCheckBoxPreference;

    private SharePreferenceUtil mSharePreferenceUtil;

    private Preference moreLockerPreference;

    private Preference hotapPreference;

    private Preference updatePreference;

    /**
     * Cached copy of that flag, re-read from storage on every security click instead of being
     * relied on.
     */
    private boolean pwd_pro = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        UmengUpdateAgent.update(this);
        UmDataLoadManager.getInstance().recommendApps(this);
        setContentView(R.layout.settings);
        addPreferencesFromResource(R.xml.screenlock_settings);

        //注册刷新广播
        IntentFilter intentFilter = new IntentFilter();
        // Both the password-setup flow and the password-removal screen send these actions to tell
        // this page to update the checkbox.
        intentFilter.addAction(QuestionSetActivity.ACTION_REFRESH_SETTING_TRUE);
        intentFilter.addAction(ClosePwdActivity.ACTION_REFRESH_SETTING_FALSE);
        // From API 33 a receiver must declare whether it is exported; not exported means only this
        // app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        mSharePreferenceUtil = SharePreferenceUtil.getInstance(this);

        // Must come before the next two steps, which dereference securityCheckBoxPreference and
        // the other fields assigned there.
        setupView();

        pwd_pro = mSharePreferenceUtil.getBoolean(PREFERENCE_PWD_PRO, false);
        securityCheckBoxPreference.setChecked(pwd_pro);

        registerListenerToPreference();
    }

    private void setupView() {
        mUnlockCheckBoxPreference = (CheckBoxPreference) findPreference("pref_key_screenlock");
        mChooseWallpaperPreference = findPreference("pref_key_screenlock_bg_wallpaper");
        mChooseWallpaperPreference.setIntent(new Intent(this, ChooseWallpaperActivity.class));

        mUnlockTonePreference = (CheckBoxPreference) findPreference("pref_key_screen_lock_unlock_ringtone_enable");
        mChooseRingtonePreference = findPreference("pref_key_screen_lock_unlock_ringtone_settings");

        // The saved ringtone name is shown as the summary only while the unlock sound is enabled;
        // otherwise the summary from the XML stays.
        if (ConfigManager.getInstance().isEnableUnlockSound(this)) {
            mChooseRingtonePreference.setSummary(ConfigManager.getInstance().getUnlockRingtoneName(this));
        }

        mOneTapLockScreenPreference = (CheckBoxPreference) findPreference("pref_key_one_tap_screenlock");
        mOneTapLockScreen = findPreference("pref_key_one_tap_screenlock_shortcut");

        moreLockerPreference = findPreference("pref_key_more_lock");

        hotapPreference = findPreference("pref_key_hotapp");

        securityCheckBoxPreference = (CheckBoxPreference) findPreference("perf_security_key");

        updatePreference = findPreference("perf_pwd_update_key");
        updatePreference.setIntent(new Intent(this, UpdatePwdActivity.class));

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Device admin can be granted or revoked outside this page, so the checkbox is re-synced
        // with the real admin state each time the page returns.
        if (mOneTapLockScreenPreference != null) {
            mOneTapLockScreenPreference.setChecked(AdminUtil.isAdmin(this));
        }
    }


    private void registerListenerToPreference() {
        mUnlockCheckBoxPreference.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mUnlockTonePreference.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        mChooseRingtonePreference.setOnPreferenceClickListener(mOnPreferenceClickListener);
        mOneTapLockScreen.setOnPreferenceClickListener(mOnPreferenceClickListener);
        mOneTapLockScreenPreference.setOnPreferenceChangeListener(mOnPreferenceChangeListener);
        moreLockerPreference.setOnPreferenceClickListener(mOnPreferenceClickListener);
        hotapPreference.setOnPreferenceClickListener(mOnPreferenceClickListener);

        // The click picks a screen from the stored flag: when protection is on it opens the
        // removal screen, otherwise the setup screen.
        securityCheckBoxPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pwd_pro = mSharePreferenceUtil.getBoolean(PREFERENCE_PWD_PRO, false);
                if (pwd_pro) {
                    Intent cancelIntent = new Intent(SettingActivity.this, ClosePwdActivity.class);
                    startActivity(cancelIntent);
                } else {
                    Intent setIntent = new Intent(SettingActivity.this, PwdSetActivity.class);
                    startActivity(setIntent);
                }
                return false;
            }
        });
        // Rejecting every change keeps a tap from toggling the box; it changes only through
        // setChecked in onCreate and in the receiver.
        securityCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                return false;
            }
        });
    }

    /**
     * Shared by the three checkbox preferences; returning true lets the framework persist each new
     * value.
     */
    private final Preference.OnPreferenceChangeListener mOnPreferenceChangeListener
            = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            // newValue is a Boolean because only checkbox preferences are registered with this
            // listener.
            boolean b = ((Boolean) newValue).booleanValue();

            if (key.equals("pref_key_screenlock")) {
                if (!b) {
                    // Turning the custom lock off gives the system keyguard back.
                    ManageKeyguard.reenableKeyguard();
                    Log.d(TAG, " [onPreferenceChange] reenableKeyguard");
                }
            } else if (key.equals("pref_key_screen_lock_unlock_ringtone_enable")) {
                // Enabling the sound with no saved ringtone opens the picker at once; if nothing
                // usable is picked, onActivityResult unchecks the box again.
                if (b && (ConfigManager.getInstance().getUnlockRingtoneName(SettingActivity.this) == null)) {
                    pickUnlockRingtone();
                }
            } else if (key.equals("pref_key_one_tap_screenlock")) {
                if (!b) {
                    // Unchecking drops device admin right away, while checking only opens
                    // ScreenLock.Controller; the checkbox then follows the real admin state in
                    // onResume.
                    AdminUtil.disableAdmin(SettingActivity.this);
                } else {
                    startActivity(new Intent(SettingActivity.this, ScreenLock.Controller.class));
                }
            }
            return true;
        }
    };

    /**
     * Returning false leaves the framework's default click handling in place after these actions.
     */
    private final Preference.OnPreferenceClickListener mOnPreferenceClickListener
            = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if (key.equals("pref_key_screen_lock_unlock_ringtone_settings")) {
                pickUnlockRingtone();
            } else if (key.equals("pref_key_one_tap_screenlock_shortcut")) {
                ShortLaunchHelper.createOneTapLockShortCut(SettingActivity.this);
            } else if (key.equals("pref_key_more_lock")) {
                Intent intent = new Intent();
                // A market: URI needs an app store that can handle it; with none, startActivity
                // throws and a toast is shown instead.
                intent.setAction(Intent.ACTION_VIEW);
                // A market: URI needs an app store that handles it; with none, a hint is shown.
                Uri uri = Uri.parse("market://search?q=pub:sampledeveloper");
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SettingActivity.this, "No Market Client", Toast.LENGTH_SHORT).show();
                }
            } else if (key.equals("pref_key_hotapp")) {
                Intent hotappIntent = new Intent(SettingActivity.this, TopAppsActivity.class);
                startActivity(hotappIntent);
            }
            return false;
        }
    };

    /**
     * Limits the picker to notification sounds with no default or silent entry, so the result is
     * either a concrete sound URI or nothing.
     */
    private void pickUnlockRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        startActivityForResult(intent, PICK_RINGTONE_CODE);
    }

    /**
     * Unchecks the box and stores the off state together, so the UI and ConfigManager agree when
     * no usable ringtone was chosen.
     */
    private void turnOffUnlockToneAsChooseNoRingtone() {
        mUnlockTonePreference.setChecked(false);
        ConfigManager.getInstance().changeScreenUnlockSoundState(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_RINGTONE_CODE) {
            // A missing result intent, such as when the picker is cancelled, is treated like
            // choosing no ringtone.
            if (data == null) {
                turnOffUnlockToneAsChooseNoRingtone();
            } else {
                Uri newSelectedRingtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (newSelectedRingtoneUri == null) {
                    turnOffUnlockToneAsChooseNoRingtone();
                } else {

                    RingtoneInfo ringtoneInfo = RingtoneHelper.getRingtoneNameFromUri(this, newSelectedRingtoneUri);
                    // Name and path are saved only when the helper reports the info as legal; any
                    // other result turns the sound off.
                    if (ringtoneInfo.isLegalRingtoneInfo()) {
                        String name = ringtoneInfo.getRingtoneName();
                        String path = ringtoneInfo.getRingtonePath();
                        Log.d(TAG, " [onActivityResult] get new ringtone info , the name is :" + name + "~~~ the path is " + path);
                        // Summary and stored name are updated together, so setupView shows the
                        // same name the next time this page opens.
                        mChooseRingtonePreference.setSummary(name);
                        ConfigManager.getInstance().saveUnlockRingtoneName(this, name);
                        ConfigManager.getInstance().saveUnlockRingtonePath(this, path);
                    } else {
                        turnOffUnlockToneAsChooseNoRingtone();
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action sets both the checkbox and the stored flag, keeping the two in step: the
            // question-setup action turns protection on, the close-password action turns it off.
            if (intent.getAction().equals(QuestionSetActivity.ACTION_REFRESH_SETTING_TRUE)) {
                securityCheckBoxPreference.setChecked(true);
                mSharePreferenceUtil.setBoolean(PREFERENCE_PWD_PRO, true);
            } else if (intent.getAction().equals(ClosePwdActivity.ACTION_REFRESH_SETTING_FALSE)) {
                securityCheckBoxPreference.setChecked(false);
                mSharePreferenceUtil.setBoolean(PREFERENCE_PWD_PRO, false);
            }
        }
    };
}

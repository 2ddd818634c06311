package com.pelvalix.unlock.mt.struct;

import android.text.TextUtils;

/**
 * 铃声: the title and file path of a picked tone.
 */
public class RingtoneInfo {

    /**
     * Package-private, so other classes in struct can set the fields directly.
     */
    String ringtoneName;

    String ringtonePath;

    public String getRingtoneName() {
        return ringtoneName;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    /**
     * Usable only with both a name and a path.
     */
    public boolean isLegalRingtoneInfo() {
        // TextUtils.isEmpty counts null as empty, so an info with a missing row fails here.
        return !TextUtils.isEmpty(ringtoneName) && !TextUtils.isEmpty(ringtonePath);
    }
}

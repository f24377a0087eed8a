/*
 * Three aspect-ratio choices, each holding the drawable resource id of its icon.
 */
package com.norteren.yun.enums;

import com.norteren.yun.R;

public enum RatioType {
    RATIO_TYPE1(R.mipmap.icon_ratio_1_1),
    RATIO_TYPE2(R.mipmap.icon_ratio_3_4),
    RATIO_TYPE3(R.mipmap.icon_ratio_9_16),
    ;
    public int ratioDrawable;

    RatioType(int ratioDrawable) {
        this.ratioDrawable = ratioDrawable;
    }
}

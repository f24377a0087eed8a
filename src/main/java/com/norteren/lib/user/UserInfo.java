/*
 * Profile data holder that UserDao turns into JSON through JsonUtil and reads back the same way.
 * It holds identity (id, mobile, name, gender, birth date), storage size and total as floats,
 * image URLs, login type and time, password and linked-account flags, plus visit and resource
 * figures. The times and counts are Strings, so any parsing or formatting is up to callers.
 * Accessors only get and set the fields; hasMobile is the one derived check.
 */
package com.norteren.lib.user;

import android.text.TextUtils;

public class UserInfo {

    private String id;

    private String mobile;

    /**
     * Starts as an empty string for objects built with new, so getName does not return null unless
     * setName(null) is called.
     */
    private String name = "";

    private int gender;

    private float storageSize;

    private float storageTotal;

    private String iconUrlSmall;

    /**
     * The booleans default to false, so a profile that never sets them reads as no password and no
     * linked accounts.
     */
    private boolean hasPassword;

    private String backdropUrlDefault;

    private String birthDate;

    private int loginType;

    /**
     * Kept as Strings, not parsed dates, so comparing or formatting these times is left to the
     * code that reads them.
     */
    private String lastLoginTime;
    private boolean hasWeixin;
    private boolean hasQq;

    private String lastVisitTime;
    private String visitTimes;

    public String getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(String resourceCount) {
        this.resourceCount = resourceCount;
    }

    /**
     * A String like the visit fields, not a number, so it has to be parsed before any arithmetic.
     */
    private String resourceCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIconUrlSmall() {
        return iconUrlSmall;
    }

    public void setIconUrlSmall(String iconUrlSmall) {
        this.iconUrlSmall = iconUrlSmall;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getBackdropUrlDefault() {
        return backdropUrlDefault;
    }

    public void setBackdropUrlDefault(String backdropUrlDefault) {
        this.backdropUrlDefault = backdropUrlDefault;
    }

    public float getStorageSize() {
        return storageSize;
    }

    public void setStorageSize(float storageSize) {
        this.storageSize = storageSize;
    }

    public float getStorageTotal() {
        return storageTotal;
    }

    public void setStorageTotal(float storageTotal) {
        this.storageTotal = storageTotal;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isHasWeixin() {
        return hasWeixin;
    }

    public void setHasWeixin(boolean hasWeixin) {
        this.hasWeixin = hasWeixin;
    }

    public boolean isHasQq() {
        return hasQq;
    }

    public void setHasQq(boolean hasQq) {
        this.hasQq = hasQq;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }


    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    /**
     * TextUtils.isEmpty treats null and "" the same, so both a missing and an empty mobile give
     * false.
     */
    public boolean hasMobile() {
        return !TextUtils.isEmpty(mobile);
    }

}

/*
 * Validates phone numbers: telCheck applies mobileCheck's pattern, so null fails and 12800138000
 * fails on its second digit.
 */
package com.norteren.yun.utils;

public class Validation {

    /** An 11-digit mainland mobile number. */
    public static boolean mobileCheck(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean telCheck(String phone) {
        return mobileCheck(phone);
    }
}

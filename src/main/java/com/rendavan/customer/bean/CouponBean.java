/*
 * Holds one coupon as four Strings (id, code, percentage and description), each read and written
 * through its own getter and setter with no checks, so any field stays null until it is set.
 */
package com.rendavan.customer.bean;

public class CouponBean {
    /**
     * The percentage is kept as text, so a caller must parse it before doing any arithmetic with
     * it.
     */
    private String mId,mCouponCode,mPercentage,mCouponDescription;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmCouponDescription() {
        return mCouponDescription;
    }

    public void setmCouponDescription(String mCouponDescription) {
        this.mCouponDescription = mCouponDescription;
    }

    public String getmCouponCode() {
        return mCouponCode;
    }

    public void setmCouponCode(String mCouponCode) {
        this.mCouponCode = mCouponCode;
    }

    public String getmPercentage() {
        return mPercentage;
    }

    public void setmPercentage(String mPercentage) {
        this.mPercentage = mPercentage;
    }
}

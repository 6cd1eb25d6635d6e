/*
 * Plain holder for one favourite location with seven String fields, each set and read through its
 * own setter and getter with no validation. It has no Gson annotations, and unlike
 * FevouriteLocDetailsResponse it keeps the type as a String rather than an int.
 */
package com.rendavan.customer.bean;

public class FevouriteBean {

    /**
     * Latitude and longitude are kept as text, so a caller must parse them into numbers before
     * doing any arithmetic with them; an unset field is null and will make such a parse throw.
     */
    private String mFevouriteId,mCustomerId,mFavouriteAddress,mLat,mLng,mFevouriteType,mCreatedOn;

    public String getmFevouriteId() {
        return mFevouriteId;
    }

    public void setmFevouriteId(String mFevouriteId) {
        this.mFevouriteId = mFevouriteId;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public void setmCustomerId(String mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    public String getmFavouriteAddress() {
        return mFavouriteAddress;
    }

    public void setmFavouriteAddress(String mFavouriteAddress) {
        this.mFavouriteAddress = mFavouriteAddress;
    }

    public String getmLat() {
        return mLat;
    }

    public void setmLat(String mLat) {
        this.mLat = mLat;
    }

    public String getmLng() {
        return mLng;
    }

    public void setmLng(String mLng) {
        this.mLng = mLng;
    }

    public String getmFevouriteType() {
        return mFevouriteType;
    }

    public void setmFevouriteType(String mFevouriteType) {
        this.mFevouriteType = mFevouriteType;
    }

    public String getmCreatedOn() {
        return mCreatedOn;
    }

    public void setmCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }
}

/*
 * Gson maps one favourite location from the JSON response onto these fields using the key in each
 * @SerializedName, and the getters expose them read-only. Most values are Strings, but type is an
 * int.
 */
package com.rendavan.customer.bean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

public class FevouriteLocDetailsResponse implements IAppModel {
    @SerializedName("favourite_id")
    private String mFevouriteId;
    @SerializedName("customer_id")
    private String mCustomerId;
    @SerializedName("address")
    private String mAddress;
    /**
     * The key is spelled lattitude, and because Gson matches keys exactly, this spelling must
     * match the JSON or the field stays null.
     */
    @SerializedName("lattitude")
    private String mLat;
    @SerializedName("longitude")
    private String mLng;
    /**
     * Because this is an int, a missing type key leaves it at 0 rather than null, so 0 cannot be
     * told apart from an absent value.
     */
    @SerializedName("type")
    private int mFevouriteType;
    @SerializedName("created_on")
    private String mLocationAddedAsFevouriteDate;
    @SerializedName("location_title")
    private String mLocationName;


    public String getmLocationName() {
        return mLocationName;
    }

    public String getmFevouriteId() {
        return mFevouriteId;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public String getmAddress() {
        return mAddress;
    }

    public String getmLat() {
        return mLat;
    }

    public String getmLng() {
        return mLng;
    }

    public int getmFevouriteType() {
        return mFevouriteType;
    }

    public String getmLocationAddedAsFevouriteDate() {
        return mLocationAddedAsFevouriteDate;
    }
}

/*
 * Gson wrapper for the favourite-locations response: status becomes a boolean, response a list of
 * FevouriteLocDetailsResponse and message a String.
 */
package com.rendavan.customer.bean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeverouiteLocBean implements IAppModel {
    /**
     * If status is missing from the JSON, the field keeps its default of false.
     */
    @SerializedName("status")
    private boolean mStatus;
    @SerializedName("response")
    private List<FevouriteLocDetailsResponse> mFevouriteLocDetailsList;
    @SerializedName("message")
    private String mMsg;

    public boolean ismStatus() {
        return mStatus;
    }

    public List<FevouriteLocDetailsResponse> getmFevouriteLocDetailsList() {
        return mFevouriteLocDetailsList;
    }

    public String getmMsg() {
        return mMsg;
    }
}

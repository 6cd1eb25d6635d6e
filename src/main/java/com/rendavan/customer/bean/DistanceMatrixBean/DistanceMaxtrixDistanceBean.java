/*
 * Text and value pair used for both distance and duration; the value is kept as a String, so
 * numeric use needs parsing first.
 */
package com.rendavan.customer.bean.DistanceMatrixBean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

public class DistanceMaxtrixDistanceBean implements IAppModel {
    @SerializedName("text")
    private String mDistanceInTxt;

    @SerializedName("value")
    private String mDistnaceInValue;



    public String getmDistanceInTxt() {
        return mDistanceInTxt;
    }

    public String getmDistnaceInValue() {
        return mDistnaceInValue;
    }
}

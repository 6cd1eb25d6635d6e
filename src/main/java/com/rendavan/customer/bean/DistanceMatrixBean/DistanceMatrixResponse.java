/*
 * Top level of a Distance Matrix JSON reply as Gson maps it: the rows list and the overall status
 * string, each left null if its key is missing.
 */
package com.rendavan.customer.bean.DistanceMatrixBean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistanceMatrixResponse implements IAppModel {
    @SerializedName("rows")
    private List<DistanceMatrixRowBean> mDistanceMatrixRowList;
    @SerializedName("status")
    private String mStatus;


    public List<DistanceMatrixRowBean> getmDistanceMatrixRowList() {
        return mDistanceMatrixRowList;
    }

    public String getmStatus() {
        return mStatus;
    }
}

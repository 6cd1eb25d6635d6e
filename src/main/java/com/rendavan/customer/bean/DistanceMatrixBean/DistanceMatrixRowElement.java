/*
 * One cell of a row: the distance, duration and duration_in_traffic keys all map onto the same
 * text and value type, and a per-element status string sits beside them. Any key missing from the
 * JSON leaves its field null, so callers must check each getter's result before reading from it.
 */
package com.rendavan.customer.bean.DistanceMatrixBean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

public class DistanceMatrixRowElement implements IAppModel {
    @SerializedName("distance")
    private DistanceMaxtrixDistanceBean distanceMaxtrixDistanceBean;

    @SerializedName("duration")
    private DistanceMaxtrixDistanceBean mDurationBean;

    @SerializedName("duration_in_traffic")
    private DistanceMaxtrixDistanceBean mDurationInTraffic;

    @SerializedName("status")
    private String mDistanceMatrixRowElementStatus;


    public DistanceMaxtrixDistanceBean getDistanceMaxtrixDistanceBean() {
        return distanceMaxtrixDistanceBean;
    }

    public DistanceMaxtrixDistanceBean getmDurationBean() {
        return mDurationBean;
    }

    public DistanceMaxtrixDistanceBean getmDurationInTraffic() {
        return mDurationInTraffic;
    }

    public String getmDistanceMatrixRowElementStatus() {
        return mDistanceMatrixRowElementStatus;
    }
}

/*
 * One reply row; Gson fills its element list from the elements key, and the getter returns that
 * field as is, null if absent.
 */
package com.rendavan.customer.bean.DistanceMatrixBean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistanceMatrixRowBean implements IAppModel{
    @SerializedName("elements")
    private List<DistanceMatrixRowElement> mDistanceMatrixRowElement;

    public List<DistanceMatrixRowElement> getmDistanceMatrixRowElement() {
        return mDistanceMatrixRowElement;
    }
}

/*
 * Gson maps one emergency contact from JSON, with the keys id, customer_id, contact_no and
 * contact_person_name each filling a String field that is then read back through getters only.
 */
package com.rendavan.customer.bean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

public class EmergencyContactDetails implements IAppModel {
    /**
     * A key absent from the JSON leaves its field null, so callers should check a value before
     * using it.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("customer_id")
    private String mCustomerId;
    @SerializedName("contact_no")
    private String mContactNo;
    @SerializedName("contact_person_name")
    private String mContactPersonName;

    public String getmId() {
        return mId;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public String getmContactNo() {
        return mContactNo;
    }

    public String getmContactPersonName() {
        return mContactPersonName;
    }
}

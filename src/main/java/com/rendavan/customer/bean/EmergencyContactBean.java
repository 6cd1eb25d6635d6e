/*
 * Gson fills this response wrapper from the JSON keys status, response and message, and the list
 * holds one EmergencyContactDetails per entry. There are no setters because Gson writes the fields
 * directly.
 */
package com.rendavan.customer.bean;

import com.rendavan.customer.interfaces.IAppModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmergencyContactBean implements IAppModel{
  @SerializedName("status")
  private boolean isStatus;
@SerializedName("response")
    private List<EmergencyContactDetails>mEmergencyContactDetailsList;

    public boolean isStatus() {
        return isStatus;
    }
@SerializedName("message")
    private String mMsg;
    public List<EmergencyContactDetails> getmEmergencyContactDetailsList() {
        return mEmergencyContactDetailsList;
    }

    public String getmMsg() {
        return mMsg;
    }
}

package com.rendavan.customer.bean;

/**
 * One outstation trip length: the id is the day count sent as "days", the value is the label shown.
 */
public class TripDaysBean {

    private String id, value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

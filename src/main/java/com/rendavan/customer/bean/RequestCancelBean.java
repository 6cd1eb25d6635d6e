package com.rendavan.customer.bean;

/**
 * One cancel reason from cancel_reasons: the id is sent back with the cancellation, the reason is
 * the row text.
 */
public class RequestCancelBean {

    private String id, reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

package com.rendavan.customer.constants;

public class Constatns {

    /**
     * Request code of the CALL_PHONE permission. Support fragments accept only the lower 16 bits.
     */
    public static final int PERMISSION_REQ_CODE_CALL = 1010;
}

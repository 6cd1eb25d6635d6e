package com.rendavan.customer.singleinstance;

import android.content.Context;

import com.rendavan.customer.utils.StoreData;

/**
 * Lazily created, shared {@link StoreData}. Callers reset it by setting sp_instance to null.
 */
public class SpInstance {

    public static StoreData sp_instance;

    public static StoreData getInstance(Context context) {
        if (sp_instance == null) {
            // StoreData keeps the application context of what it is given
            sp_instance = new StoreData(context);
        }
        return sp_instance;
    }
}

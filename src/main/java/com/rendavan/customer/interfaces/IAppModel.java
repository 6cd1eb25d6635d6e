package com.rendavan.customer.interfaces;

/**
 * Marker for the beans that Gson parses in WebServiceHelperUsingGson.
 */
public interface IAppModel {
}

/*
 * Callback that delivers a parsed IAppModel bean with the flag of its request.
 */
package com.rendavan.customer.interfaces;

public interface IJsonParser {

    void getParsedResponse(IAppModel appModel, int flag);
}

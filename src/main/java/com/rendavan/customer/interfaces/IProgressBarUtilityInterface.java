/*
 * Callback pair for showing and hiding a progress indicator around work.
 */
package com.rendavan.customer.interfaces;

public interface IProgressBarUtilityInterface {

    void showProgress();

    void hideProgress();
}

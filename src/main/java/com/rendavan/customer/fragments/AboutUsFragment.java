/*
 * About Us page: supplies its content URL and toolbar title to PageContentFragment.
 */
package com.rendavan.customer.fragments;

import com.rendavan.customer.constants.Links;

public class AboutUsFragment extends PageContentFragment {

    public AboutUsFragment() {
        super(Links.ABOUT_US_URL, "About Us");
    }
}

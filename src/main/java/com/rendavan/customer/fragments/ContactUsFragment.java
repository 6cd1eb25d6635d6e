/*
 * Contact Us page: loads its text from CONTACT_US_URL through PageContentFragment.
 */
package com.rendavan.customer.fragments;

import com.rendavan.customer.constants.Links;

public class ContactUsFragment extends PageContentFragment {

    public ContactUsFragment() {
        super(Links.CONTACT_US_URL, "Contact Us");
    }
}

/*
 * FAQ page; PageContentFragment does the loading from FAQ_URL.
 */
package com.rendavan.customer.fragments;

import com.rendavan.customer.constants.Links;

public class FAQFragment extends PageContentFragment {

    public FAQFragment() {
        super(Links.FAQ_URL, "FAQ");
    }
}

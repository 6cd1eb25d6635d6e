/*
 * Declares FilterredCabsListAdapter as a class with no fields or methods.
 */
package com.rendavan.customer.adapter;

public class FilterredCabsListAdapter  {}

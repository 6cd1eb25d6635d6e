/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.rendavan.customer.bean.DistanceMatrixBean;

public class DestinationAdressBean {
}

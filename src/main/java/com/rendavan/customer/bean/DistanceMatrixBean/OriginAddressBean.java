/*
 * Empty class implementing IAppModel, with no fields, so it carries no data.
 */
package com.rendavan.customer.bean.DistanceMatrixBean;

import com.rendavan.customer.interfaces.IAppModel;

public class OriginAddressBean implements IAppModel {
}

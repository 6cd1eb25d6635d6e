/*
 * Plain holder for one vehicle category in a trip quote. It keeps category id, vehicle name,
 * distance, estimated fare and price as strings with no parsing or checks, plus an availability
 * flag.
 */
package com.rendavan.customer.bean;

/**
 * One row of the outstation price list. mIsAvailable stays false unless a vehicle of the category
 * is reported available.
 */
public class TripCabBean {

    /**
     * All values are strings, so any arithmetic or formatting on distance, fare or price must
     * parse them first. Fields that were never set are null.
     */
    private String categoryId, vehicleName, distance, fare_estimation, price;

    private boolean mIsAvailable;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFare_estimation() {
        return fare_estimation;
    }

    public void setFare_estimation(String fare_estimation) {
        this.fare_estimation = fare_estimation;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean ismIsAvailable() {
        return mIsAvailable;
    }

    public void setmIsAvailable(boolean mIsAvailable) {
        this.mIsAvailable = mIsAvailable;
    }
}

/*
 * Mutable holder for one vehicle category: category name and id, image, duration, mNoOfPerson, the
 * city's id, latitude, longitude and radius, plus an org.json array named outStation. Every value
 * goes in and out through a plain setter and getter with no checks or parsing.
 */
package com.rendavan.customer.bean;

import org.json.JSONArray;

public class VehicleCategoryBean {

    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly without the accessors. City coordinates and radius are text and must be parsed
     * before any arithmetic.
     */
    String carCategory,carCategoryId,carImage,duration,city_latitude,city_longitude,city_radius,city_id;

    private String mNoOfPerson;
    /**
     * getOutStation returns this same JSONArray reference, and setOutStation stores the one it is
     * given, so a change made through any holder is seen by all of them.
     */
    JSONArray outStation;

    public String getmNoOfPerson() {
        return mNoOfPerson;
    }

    public void setmNoOfPerson(String mNoOfPerson) {
        this.mNoOfPerson = mNoOfPerson;
    }

    public String getCity_radius() {
        return city_radius;
    }

    public void setCity_radius(String city_radius) {
        this.city_radius = city_radius;
    }

    public String getCity_latitude() {
        return city_latitude;
    }

    public void setCity_latitude(String city_latitude) {
        this.city_latitude = city_latitude;
    }

    public String getCity_longitude() {
        return city_longitude;
    }

    public void setCity_longitude(String city_longitude) {
        this.city_longitude = city_longitude;
    }

    public JSONArray getOutStation() {
        return outStation;
    }

    public void setOutStation(JSONArray outStation) {
        this.outStation = outStation;
    }

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    public String getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(String carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}

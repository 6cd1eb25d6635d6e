/*
 * Mutable record of one ride: identifiers, pickup and drop places, coordinates and times, driver
 * and vehicle details, fare parts, the cash and wallet payment split, estimates, coupon data, a
 * table string and an outstation flag. Every value is a String except the boolean flag, and each
 * goes in and out through a plain setter and getter with no validation, parsing or derived values.
 * Nothing is computed here, so callers must work out any totals themselves.
 */
package com.rendavan.customer.bean;

public class YourRidesBean {
    /**
     * These package-private fields can also be read and written directly by classes in this
     * package, which skips the accessors. Every String starts as null until it is set.
     */
    String crn,totalFare,dropArea,pickArea,dateTime,status,driverName,driverMobile,driverImg,vehicleNo,vehicletype;
    /**
     * Coordinates and rating are text, so a caller must parse them (for example with
     * Double.parseDouble on dropLat) before using them as numbers. An unset or blank value makes
     * that parse throw.
     */
    String dropLat,dropLng,pickLat,pickLng,rating;
    /**
     * Fare parts such as basefare and tax are stored exactly as given, and the class never adds
     * them up or checks them against totalFare.
     */
    String distance,time,payType,basefare,tax,dropTime,picktime;
    /**
     * The cash and wallet shares are stored separately, so rebuilding a paid total means reading
     * both getters: for example, 80 by cash and 20 by wallet gives 100.
     */
    private String mAmtPaidByCash,mAmtPaidByWallet;
    String mRideStartedTime;
    /**
     * The table value is a free String whose meaning is not enforced here; the class only stores
     * and returns it.
     */
    String table;
    private String mEstimatedDistance,mEstimatedPrice;
    /**
     * The coupon code, discount amount and discount percent are independent fields, so nothing
     * here keeps the amount consistent with the percent applied to a fare.
     */
    private String mCouponCodeDiscountAmt,mCouponCodeDiscountPercent,mCouponCode;

    public String getmCouponCode() {
        return mCouponCode;
    }

    public void setmCouponCode(String mCouponCode) {
        this.mCouponCode = mCouponCode;
    }

    public String getmCouponCodeDiscountPercent() {
        return mCouponCodeDiscountPercent;
    }

    public void setmCouponCodeDiscountPercent(String mCouponCodeDiscountPercent) {
        this.mCouponCodeDiscountPercent = mCouponCodeDiscountPercent;
    }

    public String getmCouponCodeDiscountAmt() {
        return mCouponCodeDiscountAmt;
    }

    public void setmCouponCodeDiscountAmt(String mCouponCodeDiscountAmt) {
        this.mCouponCodeDiscountAmt = mCouponCodeDiscountAmt;
    }

    public String getmEstimatedPrice() {
        return mEstimatedPrice;
    }

    public void setmEstimatedPrice(String mEstimatedPrice) {
        this.mEstimatedPrice = mEstimatedPrice;
    }

    public String getmEstimatedDistance() {
        return mEstimatedDistance;
    }

    public void setmEstimatedDistance(String mEstimatedDistance) {
        this.mEstimatedDistance = mEstimatedDistance;
    }

    /**
     * isOutstation_status and getOutstation_status both return the same outstation_status field,
     * so either name gives the same value.
     */
    public boolean isOutstation_status() {
        return outstation_status;
    }

    /**
     * Java allows this field to be declared after the method that first reads it. It defaults to
     * false until setOutstation_status is called.
     */
    boolean outstation_status;
    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public boolean getOutstation_status() {
        return outstation_status;
    }

    public void setOutstation_status(boolean outstation_status) {
        this.outstation_status = outstation_status;
    }

    /**
     * mRideStartedTime is stored separately from picktime and dropTime, and none of the three is
     * parsed or compared here.
     */
    public String getmRideStartedTime() {
        return mRideStartedTime;
    }

    public void setmRideStartedTime(String mRideStartedTime) {
        this.mRideStartedTime = mRideStartedTime;
    }

    public String getmAmtPaidByWallet() {
        return mAmtPaidByWallet;
    }

    public void setmAmtPaidByWallet(String mAmtPaidByWallet) {
        this.mAmtPaidByWallet = mAmtPaidByWallet;
    }

    public String getmAmtPaidByCash() {
        return mAmtPaidByCash;
    }

    public void setmAmtPaidByCash(String mAmtPaidByCash) {
        this.mAmtPaidByCash = mAmtPaidByCash;
    }

    public String getPicktime() {
        return picktime;
    }

    public void setPicktime(String picktime) {
        this.picktime = picktime;
    }

    public String getDropTime() {
        return dropTime;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getBasefare() {
        return basefare;
    }

    public void setBasefare(String basefare) {
        this.basefare = basefare;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPickLat() {
        return pickLat;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public String getPickLng() {
        return pickLng;
    }

    public void setPickLng(String pickLng) {
        this.pickLng = pickLng;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCrn() {
        return crn;
    }

    public void setCrn(String crn) {
        this.crn = crn;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getDropArea() {
        return dropArea;
    }

    public void setDropArea(String dropArea) {
        this.dropArea = dropArea;
    }

    public String getPickArea() {
        return pickArea;
    }

    public void setPickArea(String pickArea) {
        this.pickArea = pickArea;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverImg() {
        return driverImg;
    }

    public void setDriverImg(String driverImg) {
        this.driverImg = driverImg;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }
}

/*
 * Stand-in for the app's server (stubs/server): the state it keeps in memory (customers with
 * passwords and OTPs, favourites, emergency contacts, wallet payments, rides), the reference data
 * loaded from /server-data.json, and the HTTP API calls about accounts, profile, favourites,
 * emergency contacts, coupons, wallet, ride history and pages, each computed from
 * the request and this state. Every method that reads or changes state locks this object.
 */
package com.rendavan.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {

    /** Free drivers this close to a point are "near" (shown on the map, bookable). */
    public static final double NEAR_KM = 5.0;
    /** City speed used for every time estimate. */
    public static final double SPEED_KMH = 30.0;
    public static final int MAX_CONTACTS = 5;

    // ---------------------------------------------------------------- reference data (from JSON)
    public static class City { public String id, name; public double lat, lng, radiusKm; }
    public static class Day { public String value, message; }
    public static class Category {
        public String id, category, noOfPersons;
        public double baseFare, perKm, perMin, minFare, taxPercent, outstationPerKm, driverAllowance;
        public List<Day> days;
        public boolean isOutstationTile() { return days != null; }
    }
    public static class Driver {
        public String id, name, mobile, carName, vehicleNo, category;
        public double lat, lng, rating, bearing;
        public int ratings;
        /** crn of the ride this driver is on, or null when free. */
        public String busyCrn;
    }
    public static class Coupon { public String id, code, description, percentage, cityId; }
    public static class Reason { public String id, reason; }
    public static class Page { public String title, content; }
    public static class Place { public String id, name, address; public double lat, lng; }
    static class Data {
        City city; List<Category> categories; List<Driver> drivers; List<Coupon> coupons;
        List<Reason> cancelReasons; Map<String, Page> pages; List<Place> places;
    }

    // ---------------------------------------------------------------- live state
    public static class Customer {
        public String id, name = "", email = "", phone = "", password = "", wallet = "0.00";
        public String image = "", address = "", socialId = "", socialType = "", socialImage = "";
        /** A new phone number waiting for its OTP (profile change). */
        public String pendingPhone = "";
        public boolean verified;
        public String createdOn;
    }
    public static class Favourite { public String id, customerId, address, lat, lng, title, createdOn; public int type; }
    public static class Contact { public String id, customerId, number, name; }
    public static class Payment { public String id, customerId, message = ""; public BigDecimal amount; public boolean paid, credited; }
    public static class Ride {
        public String crn, customerId, categoryId, rideType, pickupAddress, dropAddress, cityId, status;
        public double pickupLat, pickupLng, dropLat, dropLng;
        public String pickupDate = "", couponCode = "", driverId = "", cancelReasonId = "";
        public int paymentType = 1, days;
        public String estimatedPrice = "", estimatedDistance = "";
        public String createdOn, startedOn = "", endedOn = "";
        /** Filled at completion. */
        public String km = "", minutes = "", fare = "", tax = "", total = "", discount = "0", walletPaid = "0", cashPaid = "0";
        public String rating = "";
        public boolean acknowledged;
    }
    public static final String SEARCHING = "SEARCHING", SCHEDULED = "SCHEDULED", ACCEPTED = "ACCEPTED",
            ARRIVED = "ARRIVED", STARTED = "STARTED", COMPLETED = "COMPLETED", CANCELLED = "CANCELLED",
            CUSTOMER_CANCELLED = "CUSTOMER_CANCELLED", DRIVER_CANCELLED = "DRIVER_CANCELLED";

    public final City city;
    public final List<Category> categories;
    public final List<Driver> drivers;
    final List<Coupon> coupons;
    final List<Reason> cancelReasons;
    final Map<String, Page> pages;
    final List<Place> places;

    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final List<Favourite> favourites = new ArrayList<>();
    final List<Contact> contacts = new ArrayList<>();
    final Map<String, Payment> payments = new HashMap<>();
    final Map<String, Ride> rides = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    volatile boolean paid;
    private int seq = 1000;
    private final SecureRandom random = new SecureRandom();

    Store() {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Data d;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8)) {
            d = gson.fromJson(r, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /server-data.json from the class path", e);
        }
        city = d.city; categories = d.categories; drivers = d.drivers; coupons = d.coupons;
        cancelReasons = d.cancelReasons; pages = d.pages; places = d.places;
    }

    // ---------------------------------------------------------------- small helpers
    synchronized String nextId() { return String.valueOf(++seq); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    static String p(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v.trim();
    }

    static Double num(String s) {
        try { return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static BigDecimal money(String s) {
        try { return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP); } catch (Exception e) { return null; }
    }

    static BigDecimal money(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP); }

    /** Always two decimals, e.g. "0.00", "245.50". */
    static String two(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** Exactly "0" for zero (the app compares with "0"), else two decimals. */
    static String amt(BigDecimal b) { return b.signum() == 0 ? "0" : two(b); }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0088, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double y = Math.sin(Math.toRadians(lng2 - lng1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lng2 - lng1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Minutes for a distance at city speed, at least 1. */
    static int minutes(double km, double speedKmh) { return Math.max(1, (int) Math.ceil(km / speedKmh * 60)); }

    boolean inCity(double lat, double lng) { return km(lat, lng, city.lat, city.lng) <= city.radiusKm; }

    /** "+91" + 10 digits for a bare 10-digit number; other numbers kept when they look like "+<8-15 digits>". */
    static String phone(String raw) {
        String s = raw == null ? "" : raw.replaceAll("[\\s()-]", "");
        if (s.matches("\\d{10}")) s = "+91" + s;
        else if (s.matches("91\\d{10}")) s = "+" + s;
        if (s.startsWith("+91") ? !s.matches("\\+91\\d{10}") : !s.matches("\\+\\d{8,15}")) return null;
        return s;
    }

    static boolean validEmail(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    String imageUrl(String base, String kind, String id) { return base + "/images/" + kind + "/" + id + ".png"; }

    String customerImage(Customer c, String base) {
        return !c.image.isEmpty() ? base + c.image : c.socialImage.isEmpty() ? imageUrl(base, "customer", c.id) : c.socialImage;
    }

    Customer byPhone(String phone) {
        for (Customer c : customers.values()) if (c.phone.equals(phone)) return c;
        return null;
    }

    Customer byEmail(String email) {
        for (Customer c : customers.values()) if (!email.isEmpty() && c.email.equalsIgnoreCase(email)) return c;
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    public Driver driver(String id) {
        for (Driver d : drivers) if (d.id.equals(id)) return d;
        return null;
    }

    Coupon coupon(String code) {
        for (Coupon c : coupons) if (c.code.equalsIgnoreCase(code)) return c;
        return null;
    }

    /** Makes a new OTP for a phone (replacing the old one) and "sends" it like an SMS gateway would. */
    void sendOtp(String phone) {
        // The OTP is only printed to standard output and nothing reaches the phone, unlike an SMS
        // gateway. Tests read it through Server.otp instead.
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(phone, otp);
        System.out.println("SMS to " + phone + ": your OTP is " + otp);
    }

    // ---------------------------------------------------------------- HTTP API
    /** One HTTP call, routed by the last path segment. Files are multipart parts (name to bytes). */
    synchronized JsonObject api(String name, Map<String, String> p, Map<String, byte[]> files, String base) {
        switch (name) {
            case "login": return login(p, base);
            case "social_login": return socialLogin(p, base);
            case "registration": return registration(p, base);
            case "update_info": return updateInfo(p, base);
            case "resend_otp": return resendOtp(p);
            case "typeotp": return typeOtp(p);
            case "update_phoneno": return updatePhone(p, base);
            case "forgot_password": return forgotPassword(p);
            case "update_password": return updatePassword(p);
            case "update_profile": return updateProfile(p, files, base);
            case "customer_History": return history(p, base);
            case "get_wallet_amount": return wallet(p);
            case "favourite_locations": return favourites(p);
            case "add_favourite_location": return addFavourite(p);
            case "delete_favourite_location": return deleteFavourite(p);
            case "get_emergency_contacts": return contacts(p);
            case "add_emergency_contact": return addContact(p);
            case "delete_emergency_contact": return deleteContact(p);
            case "cancel_reasons": return cancelReasons();
            case "get_coupons": return coupons(p);
            case "validate_coupon": return validateCoupon(p);
            default: return fail("Unknown request " + name);
        }
    }

    JsonObject customerJson(Customer c, String base) {
        JsonObject r = new JsonObject();
        r.addProperty("customer_id", c.id);
        r.addProperty("customer_name", c.name);
        r.addProperty("customer_mobile", c.phone);
        r.addProperty("customer_email", c.email);
        r.addProperty("customer_image", customerImage(c, base));
        r.addProperty("customer_wallet", amt(money(c.wallet)));
        // No customer is ever blocked.
        r.addProperty("customer_status", "1");
        r.addProperty("customer_address", c.address);
        r.addProperty("customer_verification_status", c.verified ? "1" : "0");
        return r;
    }

    JsonObject customerReply(Customer c, String base, String message) {
        JsonObject o = ok(message);
        o.add("response", customerJson(c, base));
        return o;
    }

    JsonObject profileJson(Customer c, String base) {
        JsonObject r = new JsonObject();
        r.addProperty("customer_name", c.name);
        r.addProperty("customer_email", c.email);
        r.addProperty("customer_mobile", c.phone);
        r.addProperty("customer_image", customerImage(c, base));
        return r;
    }

    JsonObject login(Map<String, String> p, String base) {
        String phone = phone(p(p, "phone"));
        Customer c = phone == null ? null : byPhone(phone);
        if (c == null || c.password.isEmpty() || !c.password.equals(p(p, "password")))
            return fail("Invalid mobile number or password");
        return customerReply(c, base, c.verified ? "Login successful" : "Please verify your mobile number");
    }

    JsonObject socialLogin(Map<String, String> p, String base) {
        String type = p(p, "social_type"), id = p(p, "social_id"), name = p(p, "name"), email = p(p, "email");
        if (!type.equals("2") && !type.equals("4")) return fail("Unknown social login type");
        if (id.isEmpty()) return fail("Social id is required");
        Customer c = null;
        for (Customer x : customers.values()) if (x.socialType.equals(type) && x.socialId.equals(id)) c = x;
        if (c == null && !email.isEmpty()) c = byEmail(email);
        if (c == null) {
            if (name.isEmpty()) return fail("Name is required");
            c = new Customer();
            c.id = nextId();
            c.name = name;
            c.email = email;
            c.createdOn = now();
            customers.put(c.id, c);
        }
        c.socialType = type;
        c.socialId = id;
        if (!p(p, "image").isEmpty()) c.socialImage = p(p, "image");
        return customerReply(c, base, c.phone.isEmpty() ? "Please add your mobile number" : "Login successful");
    }

    JsonObject registration(Map<String, String> p, String base) {
        String name = p(p, "first_name"), email = p(p, "email"), password = p(p, "password");
        String phone = phone(p(p, "phone"));
        if (name.isEmpty()) return fail("Name is required");
        if (!validEmail(email)) return fail("Please enter a valid email id");
        if (phone == null) return fail("Please enter a valid mobile number");
        if (password.isEmpty()) return fail("Password is required");
        if (byPhone(phone) != null) return fail("Mobile number is already registered");
        if (byEmail(email) != null) return fail("Email id is already registered");
        Customer c = new Customer();
        c.id = nextId();
        c.name = name;
        c.email = email;
        c.phone = phone;
        c.password = password;
        c.createdOn = now();
        customers.put(c.id, c);
        sendOtp(phone);
        return customerReply(c, base, "Registered successfully. OTP sent to " + phone);
    }

    JsonObject updateInfo(Map<String, String> p, String base) {
        Customer c = customers.get(p(p, "customer_id"));
        String phone = phone(p(p, "phone")), email = p(p, "email"), name = p(p, "name");
        if (c == null) return fail("Unknown customer");
        if (phone == null) return fail("Please enter a valid mobile number");
        if (!validEmail(email)) return fail("Please enter a valid email id");
        Customer other = byPhone(phone);
        if (other != null && other != c) return fail("Mobile number is already registered");
        other = byEmail(email);
        if (other != null && other != c) return fail("Email id is already registered");
        if (!name.isEmpty()) c.name = name;
        c.email = email;
        if (!phone.equals(c.phone) || !c.verified) {
            c.phone = phone;
            c.verified = false;
            sendOtp(phone);
        }
        return customerReply(c, base, c.verified ? "Profile updated" : "OTP sent to " + phone);
    }

    JsonObject resendOtp(Map<String, String> p) {
        String phone = phone(p(p, "phone"));
        boolean known = phone != null && byPhone(phone) != null;
        if (!known && phone != null) for (Customer c : customers.values()) if (c.pendingPhone.equals(phone)) known = true;
        if (!known) return fail("Mobile number is not registered");
        sendOtp(phone);
        return ok("OTP sent to " + phone);
    }

    boolean otpMatches(String phone, String otp) {
        return phone != null && !otp.isEmpty() && otp.equals(otps.get(phone));
    }

    JsonObject typeOtp(Map<String, String> p) {
        String phone = phone(p(p, "phone"));
        Customer c = phone == null ? null : byPhone(phone);
        if (c == null) return fail("Mobile number is not registered");
        if (!otpMatches(phone, p(p, "otp"))) return fail("Invalid OTP");
        otps.remove(phone);
        c.verified = true;
        return ok("Mobile number verified");
    }

    JsonObject updatePhone(Map<String, String> p, String base) {
        Customer c = customers.get(p(p, "id"));
        String phone = phone(p(p, "phone"));
        if (c == null) return fail("Unknown customer");
        if (phone == null) return fail("Please enter a valid mobile number");
        if (!otpMatches(phone, p(p, "otp"))) return fail("Invalid OTP");
        Customer other = byPhone(phone);
        if (other != null && other != c) return fail("Mobile number is already registered");
        otps.remove(phone);
        c.phone = phone;
        c.pendingPhone = "";
        c.verified = true;
        JsonObject o = ok("Mobile number updated");
        o.add("response", profileJson(c, base));
        return o;
    }

    JsonObject forgotPassword(Map<String, String> p) {
        String phone = phone(p(p, "phone"));
        Customer c = phone == null ? null : byPhone(phone);
        if (c == null) return fail("Mobile no is not registered");
        if (!c.verified) return fail("Mobile no is not verified");
        sendOtp(phone);
        return ok("OTP sent to " + phone);
    }

    JsonObject updatePassword(Map<String, String> p) {
        String phone = phone(p(p, "phone")), password = p(p, "password");
        Customer c = phone == null ? null : byPhone(phone);
        if (c == null) return fail("Mobile no is not registered");
        if (!otpMatches(phone, p(p, "otp"))) return fail("Invalid OTP");
        if (password.isEmpty()) return fail("Password is required");
        otps.remove(phone);
        c.password = password;
        c.verified = true;
        return ok("Password updated successfully. Please log in");
    }

    JsonObject updateProfile(Map<String, String> p, Map<String, byte[]> files, String base) {
        Customer c = customers.get(p(p, "id"));
        String name = p(p, "name"), email = p(p, "email"), phone = phone(p(p, "phone"));
        if (c == null) return fail("Unknown customer");
        if (name.isEmpty()) return fail("Name is required");
        if (!email.isEmpty() && !validEmail(email)) return fail("Please enter a valid email id");
        if (phone == null) return fail("Please enter a valid mobile number");
        Customer other = byEmail(email);
        if (other != null && other != c) return fail("Email id is already registered");
        other = byPhone(phone);
        if (other != null && other != c) return fail("Mobile number is already registered");
        byte[] img = files.get("image");
        if (img != null && img.length > 0) {
            String orig = p(p, "image").toLowerCase(Locale.US);
            String ext = orig.endsWith(".jpg") || orig.endsWith(".jpeg") ? ".jpg" : orig.endsWith(".webp") ? ".webp" : ".png";
            String file = "customer-" + c.id + "-" + nextId() + ext;
            uploads.put(file, img);
            c.image = "/uploads/" + file;
        }
        c.name = name;
        c.email = email;
        if (!phone.equals(c.phone)) {
            c.pendingPhone = phone;
            sendOtp(phone);
            return ok("OTP sent to " + phone + ". Verify it to change your mobile number");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("response", profileJson(c, base));
        return o;
    }

    JsonObject wallet(Map<String, String> p) {
        Customer c = customers.get(p(p, "customer_id"));
        if (c == null) return fail("Unknown customer");
        JsonObject o = ok(null), r = new JsonObject();
        r.addProperty("customer_wallet", amt(money(c.wallet)));
        o.add("response", r);
        return o;
    }

    // ---------------------------------------------------------------- favourites
    JsonObject favJson(Favourite f) {
        JsonObject o = new JsonObject();
        o.addProperty("favourite_id", f.id);
        o.addProperty("customer_id", f.customerId);
        o.addProperty("address", f.address);
        o.addProperty("lattitude", f.lat);
        o.addProperty("longitude", f.lng);
        o.addProperty("type", f.type);
        o.addProperty("created_on", f.createdOn);
        o.addProperty("location_title", f.title);
        return o;
    }

    JsonArray favList(String customerId) {
        JsonArray a = new JsonArray();
        for (Favourite f : favourites) if (f.customerId.equals(customerId)) a.add(favJson(f));
        return a;
    }

    JsonObject favourites(Map<String, String> p) {
        String id = p(p, "customer_id");
        if (!customers.containsKey(id)) return fail("Unknown customer");
        JsonObject o = ok(null);
        o.add("response", favList(id));
        return o;
    }

    JsonObject addFavourite(Map<String, String> p) {
        String id = p(p, "customer_id"), address = p(p, "address"), title = p(p, "location_title");
        Double lat = num(p(p, "lattitude")), lng = num(p(p, "longitude"));
        int type;
        try { type = Integer.parseInt(p(p, "type")); } catch (NumberFormatException e) { type = 0; }
        if (!customers.containsKey(id)) return fail("Unknown customer");
        if (address.isEmpty() || lat == null || lng == null) return fail("Address and location are required");
        if (type < 1 || type > 3) return fail("Unknown favourite type");
        for (Favourite f : favourites)
            if (f.customerId.equals(id) && (f.address.equalsIgnoreCase(address)
                    || km(Double.parseDouble(f.lat), Double.parseDouble(f.lng), lat, lng) < 0.02))
                return fail("This place is already favourite as " + f.title);
        Favourite f = new Favourite();
        f.id = nextId();
        f.customerId = id;
        f.address = address;
        f.lat = String.valueOf(lat);
        f.lng = String.valueOf(lng);
        f.type = type;
        f.title = !title.isEmpty() ? title : type == 1 ? "Home" : type == 2 ? "Office" : "Other";
        f.createdOn = now();
        favourites.add(f);
        JsonObject o = ok("Saved as favourite");
        o.add("response", favList(id));
        return o;
    }

    JsonObject deleteFavourite(Map<String, String> p) {
        String id = p(p, "customer_id"), fid = p(p, "favourite_id");
        for (Favourite f : favourites)
            if (f.customerId.equals(id) && f.id.equals(fid)) {
                favourites.remove(f);
                return ok("Favourite location deleted");
            }
        return fail("Favourite location not found");
    }

    // ---------------------------------------------------------------- emergency contacts
    JsonArray contactList(String customerId) {
        JsonArray a = new JsonArray();
        for (Contact c : contactsOf(customerId)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("customer_id", c.customerId);
            o.addProperty("contact_no", c.number);
            o.addProperty("contact_person_name", c.name);
            a.add(o);
        }
        return a;
    }

    List<Contact> contactsOf(String customerId) {
        List<Contact> l = new ArrayList<>();
        for (Contact c : contacts) if (c.customerId.equals(customerId)) l.add(c);
        return l;
    }

    JsonObject withContacts(JsonObject o, String customerId) {
        o.add("response", contactList(customerId));
        return o;
    }

    JsonObject contacts(Map<String, String> p) {
        String id = p(p, "customer_id");
        if (!customers.containsKey(id)) return withContacts(fail("Unknown customer"), id);
        return withContacts(ok(null), id);
    }

    JsonObject addContact(Map<String, String> p) {
        String id = p(p, "customer_id"), number = p(p, "contact_no").replaceAll("[^+\\d]", ""), name = p(p, "contact_person_name");
        if (!customers.containsKey(id)) return withContacts(fail("Unknown customer"), id);
        if (!number.matches("\\+?\\d{6,15}")) return withContacts(fail("Please choose a valid phone number"), id);
        if (name.isEmpty()) return withContacts(fail("Contact name is required"), id);
        List<Contact> mine = contactsOf(id);
        if (mine.size() >= MAX_CONTACTS) return withContacts(fail("You can add up to " + MAX_CONTACTS + " emergency contacts"), id);
        for (Contact c : mine)
            if (lastTen(c.number).equals(lastTen(number)))
                return withContacts(fail(c.name + " is already an emergency contact"), id);
        Contact c = new Contact();
        c.id = nextId();
        c.customerId = id;
        c.number = number;
        c.name = name;
        contacts.add(c);
        return withContacts(ok("Emergency contact added"), id);
    }

    private static String lastTen(String number) {
        String d = number.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    JsonObject deleteContact(Map<String, String> p) {
        String id = p(p, "customer_id"), cid = p(p, "id");
        for (Contact c : contacts)
            if (c.customerId.equals(id) && c.id.equals(cid)) {
                contacts.remove(c);
                return withContacts(ok("Emergency contact deleted"), id);
            }
        return withContacts(fail("Emergency contact not found"), id);
    }

    // ---------------------------------------------------------------- reasons, coupons, pages
    JsonObject cancelReasons() {
        JsonArray a = new JsonArray();
        for (Reason r : cancelReasons) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("reason", r.reason);
            a.add(o);
        }
        JsonObject o = ok(null);
        o.add("response", a);
        return o;
    }

    JsonObject coupons(Map<String, String> p) {
        String cityId = p(p, "city_id");
        JsonArray a = new JsonArray();
        for (Coupon c : coupons)
            if (cityId.isEmpty() || c.cityId.equals(cityId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("coupon_desc", c.description);
                o.addProperty("percentage", c.percentage);
                o.addProperty("couponcode", c.code);
                a.add(o);
            }
        if (a.size() == 0) return fail("No coupons are available in your city");
        JsonObject o = ok(null);
        o.add("response", a);
        return o;
    }

    JsonObject validateCoupon(Map<String, String> p) {
        Coupon c = coupon(p(p, "coupon_code"));
        String cityId = p(p, "city_id");
        BigDecimal price = money(p(p, "estimated_price"));
        if (!customers.containsKey(p(p, "customer_id"))) return fail("Unknown customer");
        if (c == null) return fail("Invalid coupon code");
        if (!cityId.isEmpty() && !c.cityId.equals(cityId)) return fail("This coupon is not valid in your city");
        if (price == null) return fail("Estimated price is required");
        BigDecimal off = price.multiply(new BigDecimal(c.percentage)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        JsonObject o = ok("Coupon " + c.code + " applied. You save Rs. " + two(off));
        o.addProperty("estimated_price", two(price.subtract(off)));
        o.addProperty("discount_amount", two(off));
        return o;
    }

    synchronized JsonObject page(String number) {
        Page pg = pages.get(number);
        if (pg == null) return fail("Page not found");
        JsonObject o = ok(null), r = new JsonObject();
        r.addProperty("title", pg.title);
        r.addProperty("content", pg.content);
        o.add("response", r);
        return o;
    }

    // ---------------------------------------------------------------- ride history
    static String historyStatus(Ride r) {
        switch (r.status) {
            case SEARCHING: return "Processing";
            case SCHEDULED: return "Upcoming Ride";
            case ACCEPTED: return r.rideType.equals("NOW") ? "TRACK" : "Accepted";
            case ARRIVED: case STARTED: return "TRACK";
            case COMPLETED: return "Completed";
            case CUSTOMER_CANCELLED: return "Customer Cancelled";
            case DRIVER_CANCELLED: return "Driver Cancelled";
            default: return "Cancelled";
        }
    }

    JsonObject history(Map<String, String> p, String base) {
        String id = p(p, "customer_id");
        if (!customers.containsKey(id)) return fail("Unknown customer");
        String zero = "0000-00-00 00:00:00";
        List<Ride> mine = new ArrayList<>();
        for (Ride r : rides.values()) if (r.customerId.equals(id)) mine.add(0, r);
        JsonArray a = new JsonArray();
        for (Ride r : mine) {
            Driver d = driver(r.driverId);
            Category cat = category(r.categoryId);
            boolean done = r.status.equals(COMPLETED);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", r.crn);
            o.addProperty("final_fare", done ? r.total : r.status.contains(CANCELLED) ? "0" : r.estimatedPrice);
            o.addProperty("pickup_area_name", r.pickupAddress);
            o.addProperty("drop_area_name", r.dropAddress);
            o.addProperty("coupon_code", r.couponCode);
            o.addProperty("coupon_code_discount_amount", r.couponCode.isEmpty() ? "" : r.discount);
            o.addProperty("order_status", historyStatus(r));
            o.addProperty("driver_name", d == null ? "" : d.name);
            o.addProperty("driver_mobile", d == null ? "" : d.mobile);
            o.addProperty("created_on", r.createdOn);
            o.addProperty("driver_profile_image", d == null ? "" : imageUrl(base, "driver", d.id));
            o.addProperty("driver_vechile_number", d == null ? "" : d.vehicleNo);
            o.addProperty("category", cat == null ? "" : cat.category);
            o.addProperty("customer_rating", r.rating.isEmpty() ? "0" : r.rating);
            o.addProperty("pickup_lat", String.valueOf(r.pickupLat));
            o.addProperty("pickup_lng", String.valueOf(r.pickupLng));
            o.addProperty("drop_lat", String.valueOf(r.dropLat));
            o.addProperty("drop_lng", String.valueOf(r.dropLng));
            o.addProperty("total_fare", done ? r.fare : "0");
            o.addProperty("total_tax", done ? r.tax : "0");
            o.addProperty("pickup_date_time", !r.startedOn.isEmpty() ? r.startedOn : !r.pickupDate.isEmpty() ? r.pickupDate : zero);
            o.addProperty("drop_date_time", r.endedOn.isEmpty() ? zero : r.endedOn);
            o.addProperty("ride_start_time", r.startedOn);
            // Bare numbers: RideDetailsActivity adds " KM" and " Min".
            o.addProperty("total_distance_traveled", done ? r.km : "0");
            o.addProperty("total_time_traveled", done ? r.minutes : "0");
            o.addProperty("payment_type", r.paymentType == 2 ? "Wallet" : "Cash");
            o.addProperty("outstation_booking", r.rideType.equals("OUT"));
            o.addProperty("wallet_amount_paid", r.walletPaid);
            o.addProperty("cash_amount_paid", r.cashPaid);
            o.addProperty("table", r.rideType);
            o.addProperty("estimated_price", r.estimatedPrice);
            o.addProperty("estimated_distance", r.estimatedDistance);
            a.add(o);
        }
        JsonObject o = ok(a.size() == 0 ? "No rides yet" : null);
        o.add("ride_history", a);
        return o;
    }

    // ---------------------------------------------------------------- wallet payments
    /** Starts a gateway payment; the gateway answers paid only when a test switched it so. */
    synchronized Payment checkout(Map<String, String> p) {
        Payment pay = new Payment();
        pay.id = "TXN" + nextId();
        pay.customerId = p(p, "customer_id");
        pay.amount = money(p(p, "amount").replaceFirst("^Rs\\.?\\s*", ""));
        Customer c = customers.get(pay.customerId);
        if (c == null) pay.message = "Unknown customer. Your wallet was not charged";
        else if (pay.amount == null || pay.amount.signum() <= 0 || pay.amount.compareTo(new BigDecimal(50000)) > 0)
            pay.message = "Please enter an amount between Rs. 1 and Rs. 50000";
        else if (!paid) pay.message = "Payment failed. Your wallet was not charged";
        else pay.paid = true;
        payments.put(pay.id, pay);
        return pay;
    }

    /** Result page body for a payment: {"status":"true"/"false","message":…,"response":"<balance>"}. */
    synchronized JsonObject paymentResult(String txn, boolean successPage) {
        Payment pay = payments.get(txn);
        Customer c = pay == null ? null : customers.get(pay.customerId);
        JsonObject o = new JsonObject();
        String status = "false", message;
        if (pay == null) message = "Unknown payment";
        else if (!successPage || !pay.paid) message = pay.message.isEmpty() ? "Payment was not completed" : pay.message;
        else if (pay.credited) { status = "true"; message = "This payment is already in your wallet"; }
        else {
            c.wallet = two(money(c.wallet).add(pay.amount));
            pay.credited = true;
            status = "true";
            message = "Rs. " + two(pay.amount) + " added to your wallet";
        }
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("response", c == null ? "0" : amt(money(c.wallet)));
        return o;
    }
}

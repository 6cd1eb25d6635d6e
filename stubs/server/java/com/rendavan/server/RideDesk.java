/*
 * Stand-in for the app's server (stubs/server): the socket side. It answers the app's WebSocket
 * messages ({"case_value":N,…}: categories, nearby cabs, fare estimates, bookings, cancels,
 * tracking, rating, SOS) and runs the rides: fares from the straight-line distance and the
 * category's rates, wallet charges, driver assignment. The driver console (accept, deny, arrived,
 * start, move, complete) changes a ride and pushes to the customer's sockets what a real server
 * would. All work locks the shared Store.
 */
package com.rendavan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.rendavan.server.Store.*;

/**
 * Serves the app's socket requests and the driver console over one shared Store, which every
 * handler and console action locks. onMessage parses a frame, binds the socket to any known
 * customer_id it carries, routes case_value to one handler and sends that handler's reply back to
 * the same socket only. The console moves a ride through SEARCHING or SCHEDULED, ACCEPTED,
 * ARRIVED, STARTED and COMPLETED (or a cancelled state) and pushes the matching event to every
 * socket bound to the ride's customer, queuing it when none is bound. Fares come from cityFare or
 * outFare via quote, and completion settles the coupon and wallet.
 */
class RideDesk {

    /** A connected app socket: where to send, the host it used, and the customer it speaks for. */
    interface Peer {
        /**
         * Delivers one text frame to this socket.
         */
        void push(String text);
        /**
         * The host this socket connected through; image URLs in replies and later pushes are built
         * from it.
         */
        String base();
    }

    /**
     * Shared state and the lock: every read or change of bookings, drivers, customers and the maps
     * below happens inside synchronized (s).
     */
    private final Store s;
    /**
     * Volatile because setDefaultBase writes it without taking the lock.
     */
    private volatile String defaultBase;
    /**
     * Copy-on-write so open, close and sockets() can run without the lock while push iterates it.
     */
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    /**
     * Which customer each socket last named; a socket that never named a known customer has no
     * entry, so its handlers get me == null.
     */
    private final Map<Peer, String> boundTo = new HashMap<>();
    /**
     * Host of each customer's most recent bound socket, used by console pushes that have no socket
     * of their own to ask.
     */
    private final Map<String, String> lastBase = new HashMap<>();
    /** Pushes for customers with no open socket, delivered when one binds. */
    private final Map<String, List<String>> outbox = new HashMap<>();
    /** Trip length (days) of each customer's last outstation price list. */
    private final Map<String, Integer> outDays = new HashMap<>();
    /**
     * Guarded by the store lock in book; the first booking gets CRN1000001.
     */
    private int crnSeq = 1000000;

    /**
     * The default base is the host used for customers who have never bound a socket.
     */
    RideDesk(Store s, String defaultBase) {
        this.s = s;
        this.defaultBase = defaultBase;
    }

    void setDefaultBase(String base) { defaultBase = base; }

    void open(Peer p) { peers.add(p); }

    /**
     * The socket leaves the peer list at once, and its binding is dropped under the lock so push
     * and onMessage never see a half-removed socket.
     */
    void close(Peer p) {
        peers.remove(p);
        synchronized (s) { boundTo.remove(p); }
    }

    /**
     * Counts open sockets, bound or not.
     */
    int sockets() { return peers.size(); }

    // ---------------------------------------------------------------- helpers
    static String str(JsonObject o, String k) {
        // Missing keys, JSON null, arrays and objects all read as "", so callers test isEmpty()
        // instead of null; numbers come back as their text, trimmed.
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /**
     * Wraps a reply as {"key":…, "response":…}, the shape of every socket reply except
     * near_by_vehicle.
     */
    static JsonObject msg(String key, JsonObject response) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("response", response);
        return o;
    }

    /**
     * Falls back to the default host for a customer who has never bound a socket.
     */
    String baseOf(String customerId) {
        String b = lastBase.get(customerId);
        return b == null ? defaultBase : b;
    }

    /**
     * Rebinding moves the socket to this customer and records its host; queued pushes are then
     * flushed in the order they were queued and the queue is discarded.
     */
    private void bind(Peer p, String customerId) {
        boundTo.put(p, customerId);
        lastBase.put(customerId, p.base());
        List<String> waiting = outbox.remove(customerId);
        if (waiting != null) for (String m : waiting) p.push(m);
    }

    /** Sends to every socket of the customer; keeps it for later when none is open. Returns sockets reached. */
    int push(String customerId, JsonObject message) {
        // Must run under the store lock, since it reads boundTo and writes outbox.
        int n = 0;
        for (Peer p : peers)
            if (customerId.equals(boundTo.get(p))) { p.push(message.toString()); n++; }
        // Only when no socket was reached is the message queued; at most 20 are kept per customer
        // and later ones are dropped until a bind empties the queue.
        if (n == 0) {
            List<String> l = outbox.get(customerId);
            if (l == null) outbox.put(customerId, l = new ArrayList<>());
            if (l.size() < 20) l.add(message.toString());
        }
        return n;
    }

    /**
     * Used for the pickup_cordinate and drop_cordinate fields, as "lat,lng".
     */
    static String coord(double lat, double lng) { return lat + "," + lng; }

    /**
     * Locale.US keeps a dot as the decimal mark; 12.345 gives "12.3 km".
     */
    static String kmText(double km) { return String.format(Locale.US, "%.1f km", km); }

    // ---------------------------------------------------------------- fares
    static class Quote { BigDecimal fare, tax, total; double km; int minutes; }

    /**
     * Example: base 50, per km 10, per minute 1, 5 km with q.minutes 10 gives 50 + 50 + 10 = 110,
     * which stands if the minimum fare is 80 and becomes 80 if the minimum is 120.
     */
    static Quote cityFare(Category c, double km) {
        Quote q = new Quote();
        q.km = km;
        q.minutes = minutes(km, SPEED_KMH);
        double f = Math.max(c.minFare, c.baseFare + c.perKm * km + c.perMin * q.minutes);
        return taxed(q, c, f);
    }

    /** One way (days 0): the distance; round trip: twice it, at least 250 km a day; plus the driver's allowance per day. */
    static Quote outFare(Category c, double km, int days) {
        // Example: 200 km for 2 days gives max(400, 500) = 500 km; at 12 per km with an allowance
        // of 300 that is 6000 + 600 = 6600. One way (days 0) still pays one day's allowance
        // through max(1, days).
        Quote q = new Quote();
        q.km = days <= 0 ? km : Math.max(2 * km, 250.0 * days);
        // Outstation driving time is counted at one and a half times the city speed.
        q.minutes = minutes(q.km, SPEED_KMH * 1.5);
        double f = q.km * c.outstationPerKm + c.driverAllowance * Math.max(1, days);
        return taxed(q, c, f);
    }

    /**
     * The fare is rounded to a whole amount first and then given two decimals, so tax is charged
     * on the rounded fare: 110.4 becomes 110.00, and at 5 percent the tax is 5.50 and the total
     * 115.50.
     */
    private static Quote taxed(Quote q, Category c, double fare) {
        q.fare = BigDecimal.valueOf(fare).setScale(0, RoundingMode.HALF_UP).setScale(2);
        q.tax = q.fare.multiply(BigDecimal.valueOf(c.taxPercent)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        q.total = q.fare.add(q.tax);
        return q;
    }

    /**
     * Recomputes the price from the stored ride alone; book uses it for the estimate and complete
     * for the final bill. Only ride type OUT takes the outstation rates and the stored days.
     */
    Quote quote(Ride r) {
        Category c = s.category(r.categoryId);
        double km = km(r.pickupLat, r.pickupLng, r.dropLat, r.dropLng);
        return r.rideType.equals("OUT") ? outFare(c, km, r.days) : cityFare(c, km);
    }

    /** Free drivers of a category (null = any) within NEAR_KM of a point, nearest first. */
    List<Driver> freeNear(String categoryId, double lat, double lng, double maxKm) {
        // Only drivers with no busyCrn count as free; sorting recomputes distances in the
        // comparator, which is fine for the store's small driver list.
        List<Driver> l = new ArrayList<>();
        for (Driver d : s.drivers)
            if (d.busyCrn == null && (categoryId == null || d.category.equals(categoryId)) && km(d.lat, d.lng, lat, lng) <= maxKm)
                l.add(d);
        l.sort((a, b) -> Double.compare(km(a.lat, a.lng, lat, lng), km(b.lat, b.lng, lat, lng)));
        return l;
    }

    // ---------------------------------------------------------------- socket messages
    void onMessage(Peer p, String text) {
        // Parsing happens before the lock, and a frame that is not a JSON object gets an error
        // reply and changes nothing.
        JsonObject in;
        try {
            in = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            p.push(msg("error", fail("Bad message: not a JSON object")).toString());
            return;
        }
        // Binding, routing and the reply all happen under one lock hold, so a handler sees a
        // consistent store and the reply leaves before any console push for the same change.
        synchronized (s) {
            JsonObject reply;
            String cid = str(in, "customer_id");
            // A customer_id not in the store is ignored, so the socket keeps whatever binding it
            // had.
            if (!cid.isEmpty() && s.customers.containsKey(cid)) bind(p, cid);
            String me = boundTo.get(p);
            String cv = str(in, "case_value");
            // The case numbers are the app's protocol values; an unknown or missing case_value
            // gives an error reply keyed "error".
            switch (cv) {
                case "4": reply = nearBy(in); break;
                case "5": reply = book(in, me); break;
                case "6": reply = tracking(in, me); break;
                case "10": reply = cancelRide(in, me); break;
                case "12": reply = acknowledge(in, me); break;
                case "14": reply = categoryList(in, p.base()); break;
                case "16": reply = cancelSearch(in, me); break;
                case "23": reply = rate(in, me); break;
                case "24": reply = trackDetails(in, me, p.base()); break;
                case "26": reply = ongoing(in, me, p.base()); break;
                case "29": reply = estimate(in, me); break;
                case "31": reply = priceList(in, me); break;
                case "32": reply = outstationCheck(in); break;
                case "42": reply = sos(in, me); break;
                default: reply = msg("error", fail("Unknown case_value " + cv));
            }
            p.push(reply.toString());
        }
    }

    /**
     * Looks a booking up by crn; when the socket is bound, a booking of another customer is
     * treated as not found, and when it is unbound no owner check is made.
     */
    private Ride ride(JsonObject in, String me) {
        Ride r = s.rides.get(str(in, "crn"));
        return r == null || (me != null && !me.equals(r.customerId)) ? null : r;
    }

    /**
     * Returns {lat, lng} only when both fields parse as numbers, otherwise null, which handlers
     * turn into a "choose locations" reply.
     */
    private Double[] point(JsonObject in, String lat, String lng) {
        Double a = num(str(in, lat)), b = num(str(in, lng));
        return a == null || b == null ? null : new Double[]{a, b};
    }

    /**
     * Refuses a point outside the city; otherwise lists every category with the city's data, the
     * outstation tile with its day options and the others with their base and per-km rates.
     */
    JsonObject categoryList(JsonObject in, String base) {
        Double[] pt = point(in, "lat", "lng");
        if (pt == null || !s.inCity(pt[0], pt[1])) return msg("category_list", fail("Service is not available in this area"));
        JsonArray a = new JsonArray();
        for (Category c : s.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("category", c.category);
            o.addProperty("car_image", s.imageUrl(base, "car", c.id));
            o.addProperty("no_of_persons", c.noOfPersons);
            o.addProperty("city_id", s.city.id);
            o.addProperty("city_name", s.city.name);
            o.addProperty("city_radius", String.valueOf(s.city.radiusKm));
            o.addProperty("city_latitude", String.valueOf(s.city.lat));
            o.addProperty("city_longitude", String.valueOf(s.city.lng));
            if (c.isOutstationTile()) {
                JsonArray days = new JsonArray();
                for (Day d : c.days) {
                    JsonObject x = new JsonObject();
                    x.addProperty("value", d.value);
                    x.addProperty("message", d.message);
                    days.add(x);
                }
                o.add("days", days);
            } else {
                o.addProperty("base_fare", two(money(c.baseFare)));
                o.addProperty("per_km", two(money(c.perKm)));
            }
            a.add(o);
        }
        JsonObject r = ok(null);
        r.add("result", a);
        return msg("category_list", r);
    }

    /** Root-level reply: status, vehicles_near_by[], vehicle_time_category_id[] (one per category with a free driver near;
     *  the outstation tile gets the nearest of all). */
    JsonObject nearBy(JsonObject in) {
        JsonObject o = new JsonObject();
        o.addProperty("key", "near_by_vehicle");
        Double[] pt = point(in, "lat", "lng");
        JsonArray vehicles = new JsonArray(), times = new JsonArray();
        Map<String, Double> nearest = new HashMap<>();
        // No point yet (the app polls before it has a location): nothing is near it.
        for (Driver d : pt == null ? new ArrayList<Driver>() : freeNear(null, pt[0], pt[1], NEAR_KM)) {
            JsonObject v = new JsonObject();
            v.addProperty("driver_id", d.id);
            v.addProperty("lat", d.lat);
            v.addProperty("lng", d.lng);
            v.addProperty("bearing", String.format(Locale.US, "%.1f", d.bearing));
            v.addProperty("vehicle_type_id", d.category);
            vehicles.add(v);
            double k = km(d.lat, d.lng, pt[0], pt[1]);
            if (!nearest.containsKey(d.category) || nearest.get(d.category) > k) nearest.put(d.category, k);
        }
        // ETAs follow the store's category order and appear only for categories that have a free
        // driver near.
        double any = Double.MAX_VALUE;
        for (Category c : s.categories) {
            Double k = nearest.get(c.id);
            if (k == null) continue;
            any = Math.min(any, k);
            times.add(eta(c.id, k));
        }
        Category tile = null;
        // If several categories are outstation tiles, the last one in the list is used.
        for (Category c : s.categories) if (c.isOutstationTile()) tile = c;
        // The tile gets the ETA of the nearest free driver of any category, and nothing when no
        // driver is near.
        if (tile != null && !nearest.isEmpty()) times.add(eta(tile.id, any));
        o.addProperty("status", true);
        o.addProperty("message", pt == null ? "Location not available" : vehicles.size() == 0 ? "No cabs near you right now"
                : vehicles.size() + " cabs near you");
        o.add("vehicles_near_by", vehicles);
        o.add("vehicle_time_category_id", times);
        return o;
    }

    private static JsonObject eta(String categoryId, double km) {
        JsonObject t = new JsonObject();
        t.addProperty("vehicle_type_id", categoryId);
        t.addProperty("min_time_arrive", minutes(km, SPEED_KMH) + " min");
        return t;
    }

    /**
     * Prices a city ride; the outstation tile is refused, and a city_id, when sent, must match the
     * store's city.
     */
    JsonObject estimate(JsonObject in, String me) {
        Category c = s.category(str(in, "category_id"));
        String cityId = str(in, "city_id");
        if (c == null || c.isOutstationTile()) return msg("estimated_ride_price", fail("Please choose a cab category"));
        if (!cityId.isEmpty() && !cityId.equals(s.city.id)) return msg("estimated_ride_price", fail("Service is not available in this area"));
        Double[] a = point(in, "lat_start", "lng_start"), b = point(in, "lat_end", "lng_end");
        // Without both points the distance is 0, so the fare comes out as the minimum fare or the
        // zero-distance charge, whichever is higher.
        double km = a == null || b == null ? 0 : km(a[0], a[1], b[0], b[1]);
        Quote q = cityFare(c, km);
        // The wallet is reported only for a bound socket; unbound sockets see "0".
        Customer cu = me == null ? null : s.customers.get(me);
        JsonObject r = ok(a == null || b == null ? "Choose pickup and drop for a full estimate" : "Estimated fare for " + c.category);
        r.addProperty("category_id", c.id);
        r.addProperty("basic_amount", two(money(c.baseFare)));
        r.addProperty("per_km", two(money(c.perKm)));
        r.addProperty("per_min", two(money(c.perMin)));
        r.addProperty("min_fare", two(money(c.minFare)));
        r.addProperty("display_km", kmText(km));
        r.addProperty("estimated_time", q.minutes + (q.minutes == 1 ? " min" : " mins"));
        r.addProperty("fare", two(q.fare));
        r.addProperty("tax", two(q.tax));
        r.addProperty("final_amount", two(q.total));
        r.addProperty("wallet_amount", cu == null ? "0" : amt(money(cu.wallet)));
        return msg("estimated_ride_price", r);
    }

    /**
     * Succeeds only when pickup is inside the city and drop is outside it.
     */
    JsonObject outstationCheck(JsonObject in) {
        Double[] a = point(in, "start_lat", "start_lng"), b = point(in, "end_lat", "end_lng");
        if (a == null || b == null) return msg("location_outstation_check", fail("Please choose pickup and drop locations"));
        if (!s.inCity(a[0], a[1])) return msg("location_outstation_check", fail("Service is not available in this area"));
        if (s.inCity(b[0], b[1]))
            return msg("location_outstation_check", fail("Your drop is within " + s.city.name + ". Please book a city ride"));
        return msg("location_outstation_check", ok("Outstation trip of " + kmText(km(a[0], a[1], b[0], b[1]))));
    }

    /**
     * Lists outstation prices per category for the chosen days and remembers those days for the
     * customer, which book later uses for an OUT ride.
     */
    JsonObject priceList(JsonObject in, String me) {
        Double[] a = point(in, "lat_start", "lng_start"), b = point(in, "lat_end", "lng_end");
        int days;
        // A missing or non-numeric days value becomes -1 so the range check below rejects it; the
        // points are still checked first.
        try { days = Integer.parseInt(str(in, "days")); } catch (NumberFormatException e) { days = -1; }
        if (a == null || b == null) return msg("price_list", fail("Please choose pickup and drop locations"));
        if (days < 0 || days > 30) return msg("price_list", fail("Please choose the length of your trip"));
        if (!s.inCity(a[0], a[1])) return msg("price_list", fail("Service is not available in this area"));
        // Remembered only for a bound socket; book with an unknown customer uses 0 days.
        if (me != null) outDays.put(me, days);
        double km = km(a[0], a[1], b[0], b[1]);
        JsonArray prices = new JsonArray(), available = new JsonArray();
        for (Category c : s.categories) {
            if (c.isOutstationTile()) continue;
            Quote q = outFare(c, km, days);
            JsonObject o = new JsonObject();
            o.addProperty("category_id", c.id);
            o.addProperty("category_name", c.category);
            o.addProperty("distance", kmText(q.km));
            o.addProperty("estimated_fare", two(q.total));
            o.addProperty("fare", two(q.total));
            o.addProperty("per_km", two(money(c.outstationPerKm)));
            prices.add(o);
            // A category is listed as available when a free driver of it is within NEAR_KM of the
            // pickup.
            if (!freeNear(c.id, a[0], a[1], NEAR_KM).isEmpty()) {
                JsonObject v = new JsonObject();
                v.addProperty("vehicle_type_id", c.id);
                available.add(v);
            }
        }
        Customer cu = me == null ? null : s.customers.get(me);
        JsonObject r = ok(null);
        r.addProperty("wallet_amount", cu == null ? "0.00" : two(money(cu.wallet)));
        r.add("price", prices);
        r.add("aavailable_vehicle", available);
        return msg("price_list", r);
    }

    /**
     * Validates and stores a booking; any pickup_date, or type LATER, makes it scheduled, which
     * also picks the reply key ride_later instead of request_details.
     */
    JsonObject book(JsonObject in, String me) {
        String type = str(in, "ride_type"), date = str(in, "pickup_date");
        boolean later = !date.isEmpty() || type.equals("LATER");
        String key = later ? "ride_later" : "request_details";
        Customer cu = me == null ? null : s.customers.get(me);
        Category c = s.category(str(in, "vehicle_type"));
        Double[] a = point(in, "lat_start", "lng_start"), b = point(in, "lat_end", "lng_end");
        if (cu == null) return msg(key, fail("Please log in again"));
        if (!type.equals("NOW") && !type.equals("LATER") && !type.equals("OUT")) return msg(key, fail("Unknown ride type"));
        if (c == null || c.isOutstationTile()) return msg(key, fail("Please choose a cab category"));
        if (a == null || b == null || str(in, "start_add").isEmpty() || str(in, "end_add").isEmpty())
            return msg(key, fail("Please choose pickup and drop locations"));
        if (!s.inCity(a[0], a[1])) return msg(key, fail("Service is not available in this area"));
        // OUT needs the drop outside the city and NOW or LATER need it inside; comparing the two
        // booleans covers both rules in one test.
        if (type.equals("OUT") == s.inCity(b[0], b[1]))
            return msg(key, fail(type.equals("OUT") ? "Your drop is within " + s.city.name + ". Please book a city ride"
                    : "Please choose a drop within city bounds"));
        if (later) {
            try {
                // Strict parsing rejects dates such as a 13th month; a pickup up to five minutes
                // in the past is still accepted.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                f.setLenient(false);
                if (f.parse(date).getTime() < System.currentTimeMillis() - 5 * 60 * 1000L)
                    return msg(key, fail("The pickup time has already passed"));
            } catch (ParseException e) {
                return msg(key, fail("Please choose a pickup date and time"));
            }
        }
        // Any payment_type other than "2" (wallet) counts as cash.
        int payment = str(in, "payment_type").equals("2") ? 2 : 1;
        // Wallet payment needs a nonzero balance; a balance too small for the fare is allowed, and
        // complete takes the rest in cash.
        if (payment == 2 && money(cu.wallet).signum() == 0) return msg(key, fail("Your wallet is empty. Please pay by cash"));
        String couponCode = str(in, "coupon_code");
        if (!couponCode.isEmpty()) {
            Coupon cp = s.coupon(couponCode);
            if (cp == null || !cp.cityId.equals(s.city.id)) return msg(key, fail("Invalid coupon code"));
            // The code is stored as the store's coupon record spells it, not as typed.
            couponCode = cp.code;
        }
        // Only immediate bookings are limited to one live ride per customer and need a free driver
        // near; scheduled ones skip both checks.
        if (!later) {
            for (Ride r : s.rides.values())
                if (r.customerId.equals(me) && (r.status.equals(SEARCHING) || r.status.equals(ACCEPTED)
                        || r.status.equals(ARRIVED) || r.status.equals(STARTED)))
                    return msg(key, fail("You already have a ride in progress (CRN " + r.crn + ")"));
            if (freeNear(c.id, a[0], a[1], NEAR_KM).isEmpty())
                return msg(key, fail("No " + c.category + " cabs are available near you right now"));
        }
        Ride r = new Ride();
        r.crn = "CRN" + (++crnSeq);
        r.customerId = me;
        r.categoryId = c.id;
        r.rideType = type;
        r.pickupLat = a[0]; r.pickupLng = a[1]; r.dropLat = b[0]; r.dropLng = b[1];
        r.pickupAddress = str(in, "start_add");
        r.dropAddress = str(in, "end_add");
        r.pickupDate = date;
        r.cityId = s.city.id;
        r.couponCode = couponCode;
        r.paymentType = payment;
        // Only OUT rides take the days from the customer's last price list, defaulting to 0 (one
        // way) when none was asked for.
        r.days = type.equals("OUT") && outDays.containsKey(me) ? outDays.get(me) : 0;
        r.createdOn = Store.now();
        r.status = later ? SCHEDULED : SEARCHING;
        Quote q = quote(r);
        // The app's own estimate, when sent, is kept as is; otherwise the server's quote is
        // stored.
        r.estimatedPrice = str(in, "estimated_price").isEmpty() ? two(q.total) : str(in, "estimated_price");
        r.estimatedDistance = str(in, "estimated_distance").isEmpty() ? kmText(q.km) : str(in, "estimated_distance");
        s.rides.put(r.crn, r);
        JsonObject o = ok(later ? "Your ride is booked for " + date + ". CRN " + r.crn : "Finding a " + c.category + " cab for you");
        o.addProperty("order_id", r.crn);
        o.addProperty("crn", r.crn);
        return msg(key, o);
    }

    /**
     * Withdraws a booking that is still SEARCHING; no driver is held yet, so nothing is released.
     */
    JsonObject cancelSearch(JsonObject in, String me) {
        Ride r = ride(in, me);
        if (r == null) return msg("job_canceled", fail("Booking not found"));
        if (!r.status.equals(SEARCHING)) return msg("job_canceled", fail("This booking can no longer be cancelled here"));
        r.status = CANCELLED;
        // "automation" is the app giving up after its search timer, which only changes the
        // message.
        boolean auto = str(in, "cancelation_type").equals("automation");
        JsonObject o = ok(auto ? "No cabs are available right now. Please try again" : "Your booking request has been cancelled");
        o.addProperty("crn", r.crn);
        return msg("job_canceled", o);
    }

    /**
     * Cancels a booking up to ARRIVED; the reason must be one of the store's cancel reasons.
     */
    JsonObject cancelRide(JsonObject in, String me) {
        Ride r = ride(in, me);
        String reason = str(in, "cancel_reason_response_id");
        boolean known = false;
        for (Reason x : s.cancelReasons) known |= x.id.equals(reason);
        // From Your rides the app names the ride's table (history "table", the ride type) it is kept in.
        if (r == null || !str(in, "ride_type").isEmpty() && !str(in, "ride_type").equals(r.rideType))
            return msg("ride_canceled", fail("Ride not found"));
        if (!known) return msg("ride_canceled", fail("Please choose a reason to cancel"));
        // A started, completed or already cancelled ride cannot be cancelled.
        if (!(r.status.equals(SEARCHING) || r.status.equals(SCHEDULED) || r.status.equals(ACCEPTED) || r.status.equals(ARRIVED)))
            return msg("ride_canceled", fail("This ride can no longer be cancelled"));
        r.status = CUSTOMER_CANCELLED;
        r.cancelReasonId = reason;
        // Frees the driver if one was assigned, so they count as free again for nearBy and accept.
        release(r);
        JsonObject o = ok("Your ride " + r.crn + " has been cancelled");
        o.addProperty("crn", r.crn);
        return msg("ride_canceled", o);
    }

    /**
     * Marks a driver-cancelled ride as seen by the customer; any other state is refused.
     */
    JsonObject acknowledge(JsonObject in, String me) {
        Ride r = ride(in, me);
        if (r == null || !r.status.equals(DRIVER_CANCELLED)) return msg("acknowledged", fail("Nothing to acknowledge"));
        r.acknowledged = true;
        JsonObject o = ok("Cancellation acknowledged");
        o.addProperty("crn", r.crn);
        return msg("acknowledged", o);
    }

    /**
     * The states in which a driver is assigned and bound to the ride.
     */
    private static boolean active(Ride r) {
        return r.status.equals(ACCEPTED) || r.status.equals(ARRIVED) || r.status.equals(STARTED);
    }

    /**
     * Returns a driver's position only while that driver is on an active ride of this customer, or
     * of anyone when the socket is unbound.
     */
    JsonObject tracking(JsonObject in, String me) {
        Driver d = s.driver(str(in, "driver_id"));
        boolean mine = false;
        if (d != null) for (Ride r : s.rides.values())
            mine |= active(r) && r.driverId.equals(d.id) && (me == null || me.equals(r.customerId));
        if (!mine) {
            String m = d == null ? "Driver not found" : "This driver is not on your ride";
            JsonObject o = msg("driver_tracking", fail(m));
            // The message is also copied to the root of the reply.
            o.addProperty("message", m);
            return o;
        }
        JsonObject o = ok(null);
        o.addProperty("driver_id", d.id);
        o.addProperty("lat", d.lat);
        o.addProperty("lng", d.lng);
        o.addProperty("bearing", String.format(Locale.US, "%.1f", d.bearing));
        return msg("driver_tracking", o);
    }

    /** The driver, car and ride fields of booking_confirm / ongoing_ride / track_details / ride_started. */
    JsonObject rideJson(Ride r, String base, String message) {
        Driver d = s.driver(r.driverId);
        JsonObject o = ok(message);
        o.addProperty("crn", r.crn);
        o.addProperty("ride_type", r.rideType);
        o.addProperty("driver_id", d.id);
        o.addProperty("driver_name", d.name);
        o.addProperty("driver_image", s.imageUrl(base, "driver", d.id));
        o.addProperty("driver_mobile", d.mobile);
        o.addProperty("vehicle_no", d.vehicleNo);
        o.addProperty("car_name", d.carName);
        o.addProperty("rating", String.format(Locale.US, "%.1f", d.rating));
        o.addProperty("pickup_cordinate", coord(r.pickupLat, r.pickupLng));
        o.addProperty("drop_cordinate", coord(r.dropLat, r.dropLng));
        o.addProperty("start_address", r.pickupAddress);
        o.addProperty("end_address", r.dropAddress);
        o.addProperty("pickup_date", r.pickupDate);
        // "1" only once the ride is STARTED.
        o.addProperty("started_ride", r.status.equals(STARTED) ? "1" : "0");
        return o;
    }

    JsonObject trackDetails(JsonObject in, String me, String base) {
        Ride r = ride(in, me);
        if (r == null || !active(r)) return msg("track_details", fail("This ride is not on its way"));
        JsonObject o = rideJson(r, base, null);
        // Maps ACCEPTED, ARRIVED and STARTED to the app's accepted, arrived and picked.
        o.addProperty("ride_status", r.status.equals(ARRIVED) ? "arrived" : r.status.equals(STARTED) ? "picked" : "accepted");
        return msg("track_details", o);
    }

    JsonObject ongoing(JsonObject in, String me, String base) {
        Ride r = ride(in, me);
        if (r == null || !active(r)) return msg("ongoing_ride", fail("This ride is not ongoing"));
        return msg("ongoing_ride", rideJson(r, base, "Ride " + r.crn));
    }

    /**
     * A ride can be rated once, after completion, with 1 to 5 stars; an empty rating string means
     * not yet rated.
     */
    JsonObject rate(JsonObject in, String me) {
        Ride r = ride(in, me);
        Double stars = num(str(in, "star_rating"));
        if (r == null || !r.status.equals(COMPLETED)) return msg("rating_success", fail("Only a completed ride can be rated"));
        if (!r.rating.isEmpty()) return msg("rating_success", fail("You have already rated this ride"));
        if (stars == null || stars < 1 || stars > 5) return msg("rating_success", fail("Please give 1 to 5 stars"));
        r.rating = String.format(Locale.US, "%.1f", stars);
        Driver d = s.driver(r.driverId);
        // Running average: rating 4.0 over 3 ratings plus 5 stars gives (12 + 5) / 4 = 4.25 over
        // 4.
        d.rating = (d.rating * d.ratings + stars) / (d.ratings + 1);
        d.ratings++;
        return msg("rating_success", ok("Thank you for rating " + d.name));
    }

    /**
     * Builds the alert from fields the app sends and writes one line per emergency contact to
     * standard output; the reply says how many contacts there were.
     */
    JsonObject sos(JsonObject in, String me) {
        Customer c = me == null ? null : s.customers.get(me);
        if (c == null) return msg("emergency_message", fail("Please log in again"));
        List<Contact> told = s.contactsOf(me);
        String text = c.name + " needs help in a cab (" + str(in, "vechile_no") + ", driver " + str(in, "driver_name")
                + " " + str(in, "driver_mobile") + "). Location: " + str(in, "url");
        for (Contact k : told) System.out.println("SMS to " + k.number + ": " + text);
        return msg("emergency_message", ok(told.isEmpty()
                ? "You have no emergency contacts, so nobody was alerted. Add them under Emergency Contacts"
                : "SOS sent to " + told.size() + (told.size() == 1 ? " emergency contact" : " emergency contacts")));
    }

    /**
     * Clears busyCrn only when the driver is still on this ride, so a driver already reassigned is
     * not freed by an old booking.
     */
    private void release(Ride r) {
        Driver d = s.driver(r.driverId);
        if (d != null && r.crn.equals(d.busyCrn)) d.busyCrn = null;
    }

    // ---------------------------------------------------------------- driver console
    /** One driver action on a ride (accept, deny, arrived, start, move, complete) or "rides"; returns the console's JSON. */
    JsonObject console(String action, Map<String, String> p) {
        // The console takes the same lock as socket messages, and its push to the customer happens
        // inside it.
        synchronized (s) {
            if (action.equals("rides")) return rides();
            Ride r = s.rides.get(p(p, "crn"));
            if (r == null) return fail("No ride with crn " + p(p, "crn"));
            String base = baseOf(r.customerId);
            String st = r.status;
            String key;
            JsonObject push;
            switch (action) {
                case "accept": {
                    // Only a searching or scheduled ride can be accepted.
                    if (!st.equals(SEARCHING) && !st.equals(SCHEDULED)) return fail("Ride " + r.crn + " is " + st);
                    Driver d;
                    if (!p(p, "driver_id").isEmpty()) {
                        d = s.driver(p(p, "driver_id"));
                        if (d == null) return fail("No driver " + p(p, "driver_id"));
                        if (d.busyCrn != null) return fail(d.name + " is on ride " + d.busyCrn);
                        // A named driver must exist, be free and drive the ride's category.
                        if (!d.category.equals(r.categoryId)) return fail(d.name + " drives another category");
                    } else {
                        // Without a named driver the nearest free driver of the category is chosen
                        // at any distance, not only within NEAR_KM.
                        List<Driver> l = freeNear(r.categoryId, r.pickupLat, r.pickupLng, Double.MAX_VALUE);
                        if (l.isEmpty()) return fail("No free driver of this category");
                        d = l.get(0);
                    }
                    r.driverId = d.id;
                    d.busyCrn = r.crn;
                    r.status = ACCEPTED;
                    key = "booking_confirm";
                    // The ETA counts from the driver's current position to the pickup at city
                    // speed.
                    int eta = minutes(km(d.lat, d.lng, r.pickupLat, r.pickupLng), SPEED_KMH);
                    String m = r.rideType.equals("OUT") ? "Your outstation ride " + r.crn + " is confirmed with " + d.name
                            : st.equals(SCHEDULED) ? "Your ride on " + r.pickupDate + " is confirmed with " + d.name
                            : d.name + " is on the way, arriving in " + eta + " min";
                    push = rideJson(r, base, m);
                    // No started_ride here (optional in booking_confirm): MainActivity hands this message on to the
                    // WaitingForDriverFrag it has only just committed, whose started_ride branch needs an activity.
                    push.remove("started_ride");
                    // For outstation rides the same fields are nested again under "response".
                    if (r.rideType.equals("OUT")) push.add("response", rideJson(r, base, m));
                    break;
                }
                case "deny":
                    // A driver can back out until the ride starts; the ride becomes
                    // DRIVER_CANCELLED, which the customer later acknowledges with case 12.
                    if (!st.equals(SEARCHING) && !st.equals(SCHEDULED) && !st.equals(ACCEPTED) && !st.equals(ARRIVED))
                        return fail("Ride " + r.crn + " is " + st);
                    release(r);
                    r.status = DRIVER_CANCELLED;
                    key = "cancel_request";
                    push = ok("Your ride " + r.crn + " was denied by the driver");
                    push.addProperty("crn", r.crn);
                    break;
                case "arrived": {
                    if (!st.equals(ACCEPTED)) return fail("Ride " + r.crn + " is " + st);
                    Driver d = s.driver(r.driverId);
                    // The bearing is taken from the old position before it is overwritten, so the
                    // marker faces the way the driver came.
                    d.bearing = bearing(d.lat, d.lng, r.pickupLat, r.pickupLng);
                    d.lat = r.pickupLat;
                    d.lng = r.pickupLng;
                    r.status = ARRIVED;
                    key = "driver_reached";
                    push = ok(d.name + " has arrived at your pickup point");
                    push.addProperty("crn", r.crn);
                    break;
                }
                case "start":
                    // Starting straight from ACCEPTED, without an arrived step, is allowed.
                    if (!st.equals(ACCEPTED) && !st.equals(ARRIVED)) return fail("Ride " + r.crn + " is " + st);
                    r.status = STARTED;
                    r.startedOn = Store.now();
                    key = "ride_started";
                    push = rideJson(r, base, "Your ride has started");
                    break;
                case "move": {
                    if (!active(r)) return fail("Ride " + r.crn + " is " + st);
                    Double lat = num(p(p, "lat")), lng = num(p(p, "lng")), br = num(p(p, "bearing"));
                    if (lat == null || lng == null) return fail("lat and lng are required");
                    Driver d = s.driver(r.driverId);
                    // A given bearing wins; otherwise it is computed from the old position to the
                    // new one, again before the position is overwritten.
                    d.bearing = br != null ? br : bearing(d.lat, d.lng, lat, lng);
                    d.lat = lat;
                    d.lng = lng;
                    JsonObject o = ok("Driver moved; the app sees it on its next tracking poll");
                    o.addProperty("crn", r.crn);
                    o.addProperty("lat", lat);
                    o.addProperty("lng", lng);
                    o.addProperty("bearing", d.bearing);
                    // A move is not pushed; the app sees it only when it next asks for tracking.
                    return o;
                }
                case "complete":
                    if (!st.equals(STARTED)) return fail("Ride " + r.crn + " is " + st);
                    key = "ride_completed";
                    push = complete(r);
                    break;
                default:
                    return fail("Unknown driver action " + action);
            }
            JsonObject o = ok(action + " done");
            o.addProperty("crn", r.crn);
            o.addProperty("ride_status", r.status);
            o.addProperty("driver_id", r.driverId);
            o.addProperty("pushed", key);
            // The reported sockets count is 0 when the push was queued in the outbox because no
            // socket of the customer was bound.
            o.addProperty("sockets", push(r.customerId, msg(key, push)));
            return o;
        }
    }

    /**
     * Settles a started ride: bills it by quote, applies the coupon, takes wallet money first,
     * moves the driver to the drop and frees them.
     */
    private JsonObject complete(Ride r) {
        Driver d = s.driver(r.driverId);
        Customer c = s.customers.get(r.customerId);
        Quote q = quote(r);
        BigDecimal discount = BigDecimal.ZERO.setScale(2);
        // The coupon is looked up again at completion, so a code no longer in the store gives no
        // discount.
        Coupon cp = r.couponCode.isEmpty() ? null : s.coupon(r.couponCode);
        if (cp != null)
            discount = q.total.multiply(new BigDecimal(cp.percentage)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        BigDecimal total = q.total.subtract(discount), wallet = money(c.wallet), fromWallet = BigDecimal.ZERO;
        // Wallet rides take as much as the wallet holds, up to the total: with 50.00 in the wallet
        // that is 50.00, leaving 0.00 and 53.95 in cash.
        if (r.paymentType == 2) fromWallet = wallet.min(total);
        c.wallet = two(wallet.subtract(fromWallet));
        r.km = String.format(Locale.US, "%.1f", q.km);
        r.minutes = String.valueOf(q.minutes);
        r.fare = two(q.fare);
        r.tax = two(q.tax);
        r.discount = amt(discount);
        r.total = two(total);
        r.walletPaid = amt(fromWallet);
        r.cashPaid = amt(total.subtract(fromWallet));
        r.status = COMPLETED;
        r.endedOn = Store.now();
        d.bearing = bearing(d.lat, d.lng, r.dropLat, r.dropLng);
        d.lat = r.dropLat;
        d.lng = r.dropLng;
        release(r);
        JsonObject o = ok("Your ride is complete. Please pay Rs. " + r.cashPaid + " in cash");
        // The wallet wording replaces the cash one only when cashPaid is exactly "0", so it
        // depends on how amt formats a zero amount.
        if (r.cashPaid.equals("0")) o.addProperty("message", "Your ride is complete. Rs. " + r.walletPaid + " was paid from your wallet");
        o.addProperty("crn", r.crn);
        o.addProperty("start_address", r.pickupAddress);
        o.addProperty("end_address", r.dropAddress);
        o.addProperty("end_ride_time", r.endedOn);
        o.addProperty("total_distance", r.km + " km");
        o.addProperty("fare", r.fare);
        o.addProperty("tax", r.tax);
        o.addProperty("coupon_discount", r.discount);
        o.addProperty("final_amount", r.total);
        o.addProperty("payment_type", r.paymentType == 2 ? "Wallet" : "Cash");
        o.addProperty("wallet_amount_paid", r.walletPaid);
        o.addProperty("cash_amount_paid", r.cashPaid);
        o.addProperty("driver_name", d.name);
        return o;
    }

    /**
     * Lists every booking in the store, whatever its state, for the console's "rides" action.
     */
    private JsonObject rides() {
        JsonArray a = new JsonArray();
        for (Ride r : s.rides.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("crn", r.crn);
            o.addProperty("status", r.status);
            o.addProperty("ride_type", r.rideType);
            o.addProperty("customer_id", r.customerId);
            o.addProperty("category_id", r.categoryId);
            o.addProperty("driver_id", r.driverId);
            o.addProperty("pickup", r.pickupAddress);
            o.addProperty("drop", r.dropAddress);
            o.addProperty("pickup_date", r.pickupDate);
            a.add(o);
        }
        JsonObject o = ok(null);
        o.add("rides", a);
        return o;
    }
}

package com.common.stub;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app store's billing SDK (Google Play Billing, Huawei IAP, ... in the channel
 * builds), which is not part of the SDK. It holds the store's products (added by a run or a test).
 * A purchase ends "not paid" unless a test itself has called setNextPurchasePaid for the product;
 * a paid purchase gets a store order id and a purchase token and is recorded, and isPaid is what
 * the pay server stand-in asks when it verifies a purchase. Results come on the main thread.
 */
public class StoreBilling {
    private static final String TAG = "StoreBilling";
    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final Set<String> payNext = new HashSet<>();
    private static final List<Purchase> paid = new ArrayList<>();
    private static int orderCount;

    public static class Product {
        public final String productId;
        public final String title;
        public final float price;
        public final String currency;

        Product(String productId, String title, float price, String currency) {
            this.productId = productId;
            this.title = title;
            this.price = price;
            this.currency = currency;
        }
    }

    public static class Purchase {
        public final String productId;
        public final String developerPayload;
        public final String platOrderId;
        public final String token;
        boolean consumed;

        Purchase(String productId, String developerPayload, String platOrderId, String token) {
            this.productId = productId;
            this.developerPayload = developerPayload;
            this.platOrderId = platOrderId;
            this.token = token;
        }
    }

    public interface PurchaseListener {
        /** purchase is null when nothing was paid. */
        void onPurchaseResult(Purchase purchase, int code, String msg);
    }

    public static synchronized void addProduct(String productId, String title, float price, String currency) {
        products.put(productId, new Product(productId, title, price, currency));
    }

    public static synchronized Product getProduct(String productId) {
        return products.get(productId);
    }

    /** Only a test's own call: the next purchase of the product is paid. */
    public static synchronized void setNextPurchasePaid(String productId) {
        payNext.add(productId);
    }

    /** The store's purchase screen; developerPayload is the app's own order number. */
    public static void purchase(final String productId, final String developerPayload, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = null;
                synchronized (StoreBilling.class) {
                    if (products.containsKey(productId) && payNext.remove(productId)) {
                        orderCount++;
                        purchase = new Purchase(productId, developerPayload, "STORE." + orderCount,
                                UUID.randomUUID().toString());
                        paid.add(purchase);
                    }
                }
                Log.i(TAG, "purchase " + productId + " -> " + (purchase == null ? "not paid" : purchase.platOrderId));
                if (purchase == null) {
                    listener.onPurchaseResult(null, 1, "user canceled, not paid");
                } else {
                    listener.onPurchaseResult(purchase, 0, "");
                }
            }
        });
    }

    public static synchronized void consume(String token) {
        for (Purchase purchase : paid) {
            if (purchase.token.equals(token)) {
                purchase.consumed = true;
            }
        }
    }

    /** Whether the store took this purchase of the order as paid (the pay server's check of a purchase). */
    public static synchronized boolean isPaid(String platOrderId, String token, String productId, String orderNo) {
        for (Purchase purchase : paid) {
            if (purchase.platOrderId.equals(platOrderId) && purchase.token.equals(token)
                    && purchase.productId.equals(productId) && orderNo.equals(purchase.developerPayload)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void clear() {
        products.clear();
        payNext.clear();
        paid.clear();
    }
}

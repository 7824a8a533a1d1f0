package com.common.stub.server;

import com.common.stub.StoreBilling;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the own pay server (PayServer/*): new orders, verification of store purchases,
 * the client's reports, the order status query and the queries of orders to fix and of refunds.
 * It holds the orders it created; it verifies an order only when the billing stand-in recorded a
 * paid purchase of that order. Orders to fix and refunds are those a run or test gives. Requests
 * carry their data in the form field ENCODE_DATA (key=value pairs or JSON); replies are encrypted
 * with the keys the client code holds (its placeholders).
 */
public class PayService implements LocalServer.Service {
    private static final String KEY = "REPLACE_WITH_KEY";
    private static final String QUERY_KEY = "AES_KEY_PLACEHOLDER";
    private static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}]*)");

    private static class Order {
        String productId;
        String platOrderNo;
        String status = "new";
        boolean sent;
    }

    /** The server's order store; it outlives a restart of the server in the same process. */
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static int count;
    /** Orders to fix and refunded orders a run or test gives (order number: product id), and the client's reports. */
    private static final Map<String, String> fixOrders = new LinkedHashMap<>();
    private static final Map<String, String> refunds = new LinkedHashMap<>();
    private static final List<String> fixed = new ArrayList<>();
    private static final Set<String> refundsAnswered = new LinkedHashSet<>();
    private static final List<String> refundsTakenBack = new ArrayList<>();

    /** The server holds a paid order of the product for the game to deliver. */
    public static synchronized void addFixOrder(String orderNo, String productId) {
        fixOrders.put(orderNo, productId);
    }

    /** The store refunded the order's product; the game is to take it back. */
    public static synchronized void addRefund(String orderNo, String productId) {
        refunds.put(orderNo, productId);
    }

    /** The fix orders the client reported as delivered, in order. */
    public static synchronized List<String> getFixed() {
        return new ArrayList<>(fixed);
    }

    /** The refunds the client reported as taken back, in order. */
    public static synchronized List<String> getRefundsTakenBack() {
        return new ArrayList<>(refundsTakenBack);
    }

    @Override
    public synchronized String answer(String path, String query, String body) throws Exception {
        Map<String, String> form = parseForm(body);
        Map<String, String> in = parseData(form.get("ENCODE_DATA"));
        if (path.endsWith("/pay/v2/newOrder.do")) {
            count++;
            String orderNo = "PO" + System.currentTimeMillis() + count;
            Order order = new Order();
            order.productId = in.get("prodId");
            orders.put(orderNo, order);
            return reply(KEY, "0000", "", "\"orderNo\":\"" + orderNo + "\",\"sign\":\"" + sign(orderNo + order.productId) + "\"");
        }
        if (path.endsWith("/payAuth/OrderToVerify")) {
            String orderNo = in.get("orderNo");
            Order order = orders.get(orderNo);
            if (order == null || !order.productId.equals(in.get("productId"))) {
                return reply(KEY, "1002", "unknown order", null);
            }
            if (!StoreBilling.isPaid(in.get("platOrderNo"), in.get("credentials"), order.productId, orderNo)) {
                order.status = "failed";
                return reply(KEY, "1001", "purchase not paid", null);
            }
            order.status = "paid";
            order.platOrderNo = in.get("platOrderNo");
            return reply(KEY, "0000", "", "\"orderNo\":\"" + orderNo + "\",\"platOrderNo\":\"" + order.platOrderNo + "\"");
        }
        if (path.endsWith("/pay/upPayResultNew.do")) {
            return reply(KEY, orders.containsKey(in.get("orderNo")) ? "0000" : "1002", "", null);
        }
        if (path.endsWith("/pay/upSendResultNew.do")) {
            Order order = orders.get(in.get("orderNo"));
            if (order == null || !"paid".equals(order.status)) {
                return reply(KEY, "1002", "order not paid", null);
            }
            order.sent = "1".equals(in.get("status"));
            return reply(KEY, "0000", "", null);
        }
        if (path.endsWith("/pay/qryOrderStatus.do")) {
            StringBuilder result = new StringBuilder();
            for (String orderNo : String.valueOf(in.get("orderNos")).split(",")) {
                Order order = orders.get(orderNo);
                result.append(result.length() == 0 ? "" : ",").append("{\"orderNo\":\"").append(orderNo)
                        .append("\",\"platStatus\":\"").append(order != null && "paid".equals(order.status) ? "1" : "0").append("\"}");
            }
            boolean v1 = "1.0".equals(form.get("pver"));
            return reply(v1 ? QUERY_KEY : KEY, v1 ? "0" : "0000", "", "\"result\":[" + result + "]");
        }
        if (path.endsWith("/pay/qryFixOrder.do")) {
            return reply(KEY, "0000", "", "\"orders\":" + orderList(fixOrders, fixed));
        }
        if (path.endsWith("/pay/upResendResult.do")) {
            for (String orderNo : String.valueOf(in.get("orderNos")).split(",")) {
                if (!fixOrders.containsKey(orderNo)) {
                    return reply(KEY, "1002", "unknown order " + orderNo, null);
                }
                if ("1".equals(in.get("status")) && !fixed.contains(orderNo)) {
                    fixed.add(orderNo);
                }
            }
            return reply(KEY, "0000", "", null);
        }
        if (path.endsWith("/pay/qryRefundProduct.do")) {
            String list = orderList(refunds, refundsTakenBack);
            refundsAnswered.addAll(refunds.keySet());
            return reply(KEY, "0000", "", "\"products\":" + list);
        }
        if (path.endsWith("/pay/upRefundProductResult.do")) {
            for (String orderNo : refundsAnswered) {
                if (!refundsTakenBack.contains(orderNo)) {
                    refundsTakenBack.add(orderNo);
                }
            }
            return reply(KEY, "0000", "", null);
        }
        throw new Exception("no such pay service: " + path);
    }

    /** The held orders not done yet, as the JSON list of the client's order records. */
    private static String orderList(Map<String, String> held, List<String> done) {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, String> order : held.entrySet()) {
            if (!done.contains(order.getKey())) {
                list.append(list.length() == 0 ? "" : ",").append("{\"orderNum\":\"").append(order.getKey())
                        .append("\",\"productId\":\"").append(order.getValue()).append("\"}");
            }
        }
        return "[" + list + "]";
    }

    static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** ENCODE_DATA as sent by the client's (key-less) encoder: key=value pairs or flat JSON. */
    private static Map<String, String> parseData(String data) {
        Map<String, String> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        if (data.trim().startsWith("{")) {
            Matcher m = JSON_FIELD.matcher(data);
            while (m.find()) {
                map.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2).trim());
            }
            return map;
        }
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    static String reply(String key, String code, String msg, String fields) throws Exception {
        String json = "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"" + (fields == null ? "" : "," + fields) + "}";
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        k = Arrays.copyOf(k, k.length <= 16 ? 16 : k.length <= 24 ? 24 : 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sign(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

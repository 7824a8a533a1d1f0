package com.common.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pay server's given-gift service (PayServer/givenGift/*), which is not part of
 * the SDK: it holds the gifts that a run or a test gives the player, answers the client's query
 * with the gifts not delivered yet and records the client's delivery reports. Requests carry their
 * data as JSON in the form field ENCODE_DATA; replies are encrypted with the key the client code
 * holds (its placeholder).
 */
public class GivenGiftService implements LocalServer.Service {
    private static final String KEY = "YOUR_AES_KEY";

    /** Gifts by order number: product id and count. */
    private static final Map<String, String[]> gifts = new LinkedHashMap<>();
    private static final List<String> delivered = new ArrayList<>();

    /** A partner gives the player a gift (an order of prodNum of the product). */
    public static synchronized void give(String orderNo, String prodId, int prodNum) {
        gifts.put(orderNo, new String[]{prodId, String.valueOf(prodNum)});
    }

    /** The order numbers the client reported as delivered, in order. */
    public static synchronized List<String> getDelivered() {
        return new ArrayList<>(delivered);
    }

    @Override
    public String answer(String path, String query, String body) throws Exception {
        synchronized (GivenGiftService.class) {
            JsonObject in = JsonParser.parseString(PayService.parseForm(body).get("ENCODE_DATA")).getAsJsonObject();
            if (!in.has("dbtId") || !in.has("deviceId")) {
                return PayService.reply(KEY, "1001", "no player", null);
            }
            if (path.endsWith("/qryGivenGift")) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String[]> gift : gifts.entrySet()) {
                    if (!delivered.contains(gift.getKey())) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", gift.getKey());
                        item.addProperty("prodId", gift.getValue()[0]);
                        item.addProperty("prodNum", Integer.parseInt(gift.getValue()[1]));
                        list.add(item);
                    }
                }
                return PayService.reply(KEY, "0", "", "\"data\":{\"giftList\":" + list + "}");
            }
            if (path.endsWith("/upSendGivenGiftResult")) {
                for (JsonElement result : in.getAsJsonArray("upSendGiftResList")) {
                    String orderNo = result.getAsJsonObject().get("id").getAsString();
                    if (!gifts.containsKey(orderNo)) {
                        return PayService.reply(KEY, "1002", "unknown order " + orderNo, null);
                    }
                    if (!delivered.contains(orderNo)) {
                        delivered.add(orderNo);
                    }
                }
                return PayService.reply(KEY, "0", "", null);
            }
            throw new Exception("no such given-gift service: " + path);
        }
    }
}

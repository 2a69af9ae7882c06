/*
 * Checks that SkuDetails reads productId and price from the store JSON, keeps the raw text for
 * toString, and throws JSONException when the text is a JSON array.
 */
package com.elvevan.gplay.store.billing;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;

/** Store product details from their JSON. */
public class SkuDetailsTest {
    @Test
    public void readsProductIdAndPriceAndKeepsJson() throws JSONException {
        String json = "{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$0.99\"}";
        SkuDetails details = new SkuDetails("coins_100", json);
        assertEquals("coins_100", details.getProductId());
        assertEquals("$0.99", details.getPrice());
        assertEquals("SkuDetails:" + json, details.toString());
        // An object without a price key gives an empty price, not null or an exception.
        assertEquals("", new SkuDetails("x", "{}").getPrice());
    }

    @Test(expected = JSONException.class)
    public void textThatIsNoJsonObjectThrows() throws JSONException {
        new SkuDetails("coins_100", "[\"coins_100\"]");
    }
}

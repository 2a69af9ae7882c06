/*
 * Holds one store product's details, parsed once from its JSON text in the constructor. The
 * product id, type, price, title and description come from that JSON, while the raw text is kept
 * for toString.
 */
package com.elvevan.gplay.store.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
    String sku;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;
    
    public SkuDetails(String _sku, String _json) throws JSONException
    {
        sku = _sku;
        json = _json;
        // Missing keys do not throw, because optString is used; only text that is not a JSON
        // object makes the constructor throw JSONException.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId()
    {
        return productId;
    }

    public String getPrice()
    {
        return price;
    }

    @Override 
    public String toString() 
    {
        return "SkuDetails:" + json;
    }


}

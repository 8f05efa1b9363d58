package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltetix.models.jcsip.Page;
import com.jaltetix.models.jcsip.activedata.JcsipActiveData;

import java.lang.reflect.Type;

/**
 * Reads a page's own fields by the default mapping and its active_data object, one list per element
 * kind, into the page's JcsipActiveData. A page without active elements sends active_data as an
 * empty array, or not at all, and keeps a null JcsipActiveData.
 */
public class PageDeserializer implements JsonDeserializer<Page> {

    private static final String ACTIVE_DATA = "active_data";

    private final Gson gson = new Gson();

    @Override
    public Page deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject pageObject = json.getAsJsonObject();
        Page page = gson.fromJson(pageObject, Page.class);
        JsonElement activeData = pageObject.get(ACTIVE_DATA);
        if (activeData != null && activeData.isJsonObject()) {
            page.setActiveData(context.deserialize(activeData, JcsipActiveData.class));
        }
        return page;
    }
}

package com.jaltetix.manager.apiconnectionmanager.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of magazine/bought: the ids of the magazines the user bought.
 */
public class ResponseBoughtMagazines {
    public Data data;

    public static class Data {
        @SerializedName("magazine_ids")
        public List<String> magazineIDs;
    }
}

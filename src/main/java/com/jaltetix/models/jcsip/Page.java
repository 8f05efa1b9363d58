/*
 * Gson model of one magazine page. Its public fields come from JSON, while the private active-data
 * object is set and read through its accessors.
 */
package com.jaltetix.models.jcsip;

import com.google.gson.annotations.SerializedName;
import com.jaltetix.models.jcsip.activedata.JcsipActiveData;

public class Page {

    @SerializedName("l1_type")
    public String l1Type;
    public String number;
    @SerializedName("l2_width")
    public int l2Width;
    @SerializedName("l2_type")
    public String l2Type;
    /**
     * Height and width are kept as Strings, while l2_width is an int.
     */
    public String height;
    public String width;
    @SerializedName("modify_timestamp")
    public long modifyTimestamp;

    private JcsipActiveData activeData;

    public void setActiveData(JcsipActiveData activeData) {
        this.activeData = activeData;
    }

    public JcsipActiveData getActiveData() {
        return activeData;
    }
}

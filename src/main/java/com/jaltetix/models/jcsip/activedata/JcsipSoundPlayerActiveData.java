/*
 * Sound player element of a page: artist, title and the sound file's server location, filled by
 * Gson into private fields and read through getters only.
 */
package com.jaltetix.models.jcsip.activedata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("CanBeFinal")
public class JcsipSoundPlayerActiveData extends JcsipActiveDataUnit {

    private String artist;

    private String title;

    @SerializedName("url_struct")
    private JcsipUrlStruct urlStruct;

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public JcsipUrlStruct getUrlStruct() {
        return urlStruct;
    }
}

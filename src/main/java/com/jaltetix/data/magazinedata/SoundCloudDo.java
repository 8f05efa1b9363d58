package com.jaltetix.data.magazinedata;

import com.jaltetix.constants.Paths;

/**
 * SoundCloud's resolve answer for a track link: the track's id, its title and its uploader.
 */
public class SoundCloudDo {

    private long id;
    private String title;
    private User user;

    public String getTitle() {
        return title;
    }

    /**
     * The uploader's user name stands for the artist.
     */
    public String getArtist() {
        return user != null ? user.username : null;
    }

    /**
     * The track's stream URL, which needs the app's client id.
     */
    public String getStrimUrl(String clientId) {
        return Paths.SOUND_CLOUD_STREAM_PATH
                .replace("%trackId%", String.valueOf(id))
                .replace("%clientId%", clientId);
    }

    private static class User {
        private String username;
    }
}

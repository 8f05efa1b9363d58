package com.jaltetix.data.magazinedata.activedata.plugins;

import java.util.List;

/**
 * Answer of a plugin action: whether it succeeded and, for the shout box's last comments, the
 * comments.
 */
public class PluginRequestResult {

    private boolean success;

    private List<ShoutBoxMsg> comments;

    public boolean isSuccess() {
        return success;
    }

    public List<ShoutBoxMsg> getComments() {
        return comments;
    }
}

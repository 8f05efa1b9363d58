package com.jaltetix.contentLoader;

/**
 * Kinds of magazine resources, with the file extension their downloads are stored under (none
 * for images).
 */
enum ResourceType {
    IMAGE(""),
    MUSIC(".mp3"),
    VIDEO(".mp4");

    private final String mExtention;

    ResourceType(String extention) {
        mExtention = extention;
    }

    String getExtention() {
        return mExtention;
    }
}

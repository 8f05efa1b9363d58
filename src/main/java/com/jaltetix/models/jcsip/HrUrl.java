package com.jaltetix.models.jcsip;

/**
 * The img_url_patterns object of a magazine: the suffixes that page and tile image URLs are built
 * from. The field names are the JSON keys.
 */
@SuppressWarnings("CanBeFinal")
public class HrUrl {
    public String page_suffix;
    public String block_suffix;
    public String tile_suffix_fixed;
    public String block_suffix_medium;
}

package com.jaltetix.models.jcsip.activedata;

/**
 * Carries only the common mask, matrix and link.
 */
public class JcsipYoutubeActiveData extends JcsipActiveDataUnit {
}

package com.jaltetix.models.jcsip.activedata;

/**
 * Carries only the common mask, matrix and link.
 */
public class JcsipSoundCloudActiveData extends JcsipActiveDataUnit {
}

package com.jaltetix.models.jcsip.activedata;

/**
 * Fields every active element of a page carries: its mask, its matrix and its link.
 */
@SuppressWarnings("CanBeFinal")
public class JcsipActiveDataUnit {
    public String mask;
    public String matrix;
    public String link;
}

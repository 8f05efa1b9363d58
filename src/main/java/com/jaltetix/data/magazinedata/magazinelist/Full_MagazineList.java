package com.jaltetix.data.magazinedata.magazinelist;

import org.simpleframework.xml.Root;

/**
 * Envelope of the web service's magazine list. Category magazines are read into FullMagazineList;
 * nothing reads a field of this one.
 */
@Root(name = "envelope", strict = false)
public class Full_MagazineList {
}

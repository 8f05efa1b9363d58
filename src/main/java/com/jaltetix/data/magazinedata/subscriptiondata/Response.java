package com.jaltetix.data.magazinedata.subscriptiondata;

import org.simpleframework.xml.Root;

/**
 * The Response element of a subscription envelope. Nothing reads its children.
 */
@Root(name = "Response", strict = false)
public class Response {
}

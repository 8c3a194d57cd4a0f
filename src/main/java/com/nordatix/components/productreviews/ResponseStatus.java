package com.nordatix.components.productreviews;

import platform.nordatix.com.businessentity.common.Status;

/**
 * The "status" block of the login reply read by LoginApiObjects: the same {"code", "message"} shape
 * as every other response status, so it takes the platform's Status as it is.
 */
public class ResponseStatus extends Status {
}

/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.soltebex.sdk.appsfire.g;

public interface AdTrackable {
}

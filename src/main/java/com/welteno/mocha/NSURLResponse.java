/*
 * Empty base type for replies; NSHTTPURLResponse adds the status code.
 */
package com.welteno.mocha;

public class NSURLResponse extends NSObject {
}

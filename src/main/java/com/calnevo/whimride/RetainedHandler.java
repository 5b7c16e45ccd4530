/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnevo.whimride;

public class RetainedHandler {
}

/*
 * Stand-in for Facebook SDK 3's GraphObject, the type of a Graph API result.
 */
package com.facebook.model;

public interface GraphObject {
}

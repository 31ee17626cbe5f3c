/*
 * Holds one public static string, an HTTP URL, shared process-wide.
 */
package com.callenor.tweemee.service.networkaccess;

public class TMNetworkAccess {
    /**
     * Not final, so any code may reassign it at runtime.
     */
    public static String baseUrl = "http://app2.backend.example";
}

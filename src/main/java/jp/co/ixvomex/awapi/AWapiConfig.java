/*
 * Three static fields shared by every request in the process; as plain mutable statics, a change
 * applies to all requests made afterwards.
 */
package jp.co.ixvomex.awapi;

/**
 * Process-wide settings of the request client: the base URL that relative request URLs are
 * prefixed with, and the Basic auth credentials used when a downloader sets none. An
 * AWapiRequestDownloader(HashMap) overwrites all three.
 */
public class AWapiConfig {
    // The ranking server's host is the setting ranking.url (a system property).
    public static String baseUrl = System.getProperty("ranking.url", "https://ranking.example") + "/rest/wapi/";
    /**
     * Both credential fields stay null until assigned.
     */
    public static String basicAuthUser;
    public static String basicAuthPassword;
}

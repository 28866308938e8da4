/*
 * Stores the call-log strings as given and splits callTime once at construction, so callers can
 * pick date parts by index.
 */
package app.model;

import java.util.Arrays;
import java.util.List;

/**
 * One row of the phone's call log as the call screen lists it.
 */
public class CallLogEntry {
    public final String phoneNumber;
    public final String callType;
    public final String callTime;
    public final String duration;
    public final String contactName;
    /** callTime split at its spaces, e.g. "Tue Dec 15 07:16:40 UTC 2026" gives 6 parts. */
    public final List<String> dateParts;

    public CallLogEntry(String phoneNumber, String callType, String callTime, String duration, String contactName) {
        this.phoneNumber = phoneNumber;
        this.callType = callType;
        this.callTime = callTime;
        this.duration = duration;
        this.contactName = contactName;
        // Arrays.asList returns a fixed-size list, and a null callTime throws NullPointerException
        // here.
        this.dateParts = Arrays.asList(callTime.split(" "));
    }
}

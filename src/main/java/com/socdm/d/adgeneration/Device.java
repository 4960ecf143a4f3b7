/*
 * Builds an immutable snapshot of the device and its environment: network type, language and
 * locale, time zone, screen size, model, OS version, SIM operator, primary ABI and its bitness.
 * The static factory create reads each value from Android system services, Build constants and JVM
 * defaults, then hands them all to the constructor, which also fixes the OS name.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

final class Device {
    @NonNull
    final String connectionType;
    @NonNull
    final String language;
    @NonNull
    final String locale;
    @NonNull
    final String timeZone;
    final int width;
    final int height;
    @NonNull
    final String model;
    @NonNull
    final String osName;
    @NonNull
    final String osVersion;
    @NonNull
    final String carrier;
    @NonNull
    final String abi;
    /**
     * Holds only 64 or 32, as derived in create.
     */
    final int bitness;

    /**
     * There is no osName parameter, so every instance reports "Android" as its OS name.
     */
    @VisibleForTesting
    Device(@NonNull String connectionType, @NonNull String language, @NonNull String locale, @NonNull String timeZone, int width,
           int height, @NonNull String model, @NonNull String osVersion, @NonNull String carrier, @NonNull String abi, int bitness) {
        this.connectionType = connectionType;
        this.language = language;
        this.locale = locale;
        this.timeZone = timeZone;
        this.width = width;
        this.height = height;
        this.model = model;
        this.osName = "Android";
        this.osVersion = osVersion;
        this.carrier = carrier;
        this.abi = abi;
        this.bitness = bitness;
    }

    static Device create(@NonNull Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays empty when there is no active network, or when its type is neither Wi-Fi nor
        // mobile.
        String connectionType = "";
        NetworkInfo ni = mgr.getActiveNetworkInfo();
        if (ni != null) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = "carrier";
                    break;
                default:
                    break;
            }
        }
        String language = Locale.getDefault().getLanguage();
        String locale = Locale.getDefault().toString();
        String timeZone = TimeZone.getDefault().getID();
        DisplayUtils.Size screenSize = DisplayUtils.getScreenSize(context);
        // Both screen dimensions go through DisplayUtils.getDip with the app resources before they
        // are stored.
        int width = DisplayUtils.getDip(context.getResources(), screenSize.getWidth());
        int height = DisplayUtils.getDip(context.getResources(), screenSize.getHeight());
        String model = Build.MODEL;
        String version = String.valueOf(Build.VERSION.RELEASE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephonyManager.getSimOperator();
        if (!carrier.isEmpty()) {
            // Separate the 3-digit MCC from the MNC
            StringBuilder builder = new StringBuilder();
            builder.append(carrier);
            // For example, a SIM operator of "44010" becomes "440-10". Inserting at index 3 needs
            // at least three characters.
            int insertIdx = 3;
            builder.insert(insertIdx, "-");
            carrier = builder.toString();
        }

        String[] abiList = Build.SUPPORTED_ABIS;
        // Takes the first entry of SUPPORTED_ABIS, and falls back to CPU_ABI only when that list
        // is null or empty.
        String abi = abiList != null && abiList.length > 0 ? abiList[0] : Build.CPU_ABI;
        // The value is 64 when the chosen ABI is listed in SUPPORTED_64_BIT_ABIS, so "arm64-v8a"
        // gives 64 and "armeabi-v7a" gives 32.
        int bitness = Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains(abi) ? 64 : 32;

        return new Device(connectionType, language, locale, timeZone, width, height, model, version, carrier, abi, bitness);
    }
}

/*
 * Contract for checking an AdRequest, with the result returned as a support.Option.
 */
package com.socdm.sdk.adgeneration;

import androidx.annotation.NonNull;

interface AdRequestValidation {
    @NonNull
    support.Option validate(@NonNull AdRequest request);
}

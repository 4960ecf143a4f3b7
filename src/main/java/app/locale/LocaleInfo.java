/*
 * Interface that supplies a non-null time-zone id and a non-null language string.
 */
package app.locale;

import org.jetbrains.annotations.NotNull;

public interface LocaleInfo {
   
    @NotNull
    String getTimeZoneId();
    
    @NotNull
    String getLanguage();
    
}

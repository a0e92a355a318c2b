/*
 * Formats an amount as currency text, using the symbol and country code obtained from
 * DoorUtilities. UAE accounts get the symbol, a space and a fixed #,##0.00 pattern. All others get
 * the en-IN currency format with its symbol swapped for the configured one.
 */
package app.util;

import com.app.nobrokerhood.app.DoorAppController;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatter {
    public static String formatAmount(float amount, boolean enabledSymbol) {
        String formattedStringValue;
        DecimalFormat localDecimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        Locale locale = new Locale("en", "IN");

        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(locale);
        decimalFormatSymbols.setCurrencySymbol(DoorUtilities.getCurrencySymbol(DoorAppController.getInstance2()));
        localDecimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        // The country code comparison ignores case, so uae and UAE both match.
        boolean currencyUAE = DoorUtilities.getCountryCodeData(DoorAppController.getInstance2()).getCountry_code().equalsIgnoreCase("UAE");
        if (enabledSymbol) {
            if (currencyUAE) {
                // For example, 1234.5 with the symbol enabled gives the symbol, a space, then
                // 1,234.50.
                formattedStringValue = DoorUtilities.getCurrencySymbol(DoorAppController.getInstance2()) + " " +  decimalFormat.format((double) amount);
            } else {
                formattedStringValue = localDecimalFormat.format((double) amount);
            }
        } else if (currencyUAE) {
            formattedStringValue = decimalFormat.format((double) amount);
        } else {
            // Without a symbol, the locale format is produced first and the configured symbol is
            // then stripped out of it.
            formattedStringValue = localDecimalFormat.format((double) amount).replace(DoorUtilities.getCurrencySymbol(DoorAppController.getInstance2()), "");
        }
        return formattedStringValue;
    }

}

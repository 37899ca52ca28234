/*
 * Formats an amount in cents as a grouped yuan string with two decimals.
 */
package com.mw.queue.util;

import java.text.DecimalFormat;

public class MoneyFormat {
    /**
     * 分换成元，给人看
     * */
    public static String formatCents(String cents){
        long l=0;
        String retVal="";
        try {
            l =Long.parseLong(cents);
            float f = l / 100.0F;
            DecimalFormat df = new DecimalFormat("#,##0.00");
            retVal=  df.format(f);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return retVal;
    }
}

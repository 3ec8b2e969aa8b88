package com.jalteto.coresdk.validator;

import java.util.regex.Pattern;

public class Validator {

    public static boolean isValid;

    /**
     * Checks the IP Address format via Regular Expression.
     *
     * @param ip {@link String} - IP Address of format "XXX.XXX.XXX.XXX"
     * @return {@code true} - in case of valid IP Address
     * <p>
     * {@code false} - in case of entered IP is not valid.
     */
    public static boolean isValidAddress(String ip) {
        // Split IP Address into Octets "XXX.XXX.XXX.XXX"
        final String[] octets = ip.split("\\.");
        // A null ip has already thrown NullPointerException at split, before this try.
        try {
            // Check whether it could be split into four octets.
            if (octets.length != 4) {
                throw new Exception();
            }

            // Check the Octets validity by Regular Expression Matching.
            final String octetReg = "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";
            isValid = Pattern.compile(octetReg).matcher(ip).find();
        } catch (Exception e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Checks Port of correct format for instance 5189
     *
     * @param port {@link String} - Port
     * @return {@code true} - in case of valid Port
     * <p>
     * {@code false} - in case of entered Port is not valid.
     */
    public static boolean isValidPort(String port) {
        isValid = false;

        // One to five digits, from 1 to 65535, for example "80" or "5189". A null port throws
        // NullPointerException.
        if (port.matches("\\d{1,5}") && Integer.parseInt(port) >= 1 && Integer.parseInt(port) <= 65535) {
            isValid = true;
        }

        return isValid;
    }


}

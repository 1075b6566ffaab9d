package com.lorvavex.process;

/**
 * Turns the key a supervisor gives for an amount back into the stored authorization key. Each
 * digit of the given key was shifted up by the amount's digit at the same position (the amount's
 * digits repeat when the key is longer); any other character is left as it is.
 */
public class KeyProcess {

    public static String decryptKey(String key, String amount) {
        String amountDigits = amount.replaceAll("[^0-9]", "");
        // An amount with no digits shifts every digit by 0; without this, the i % 0 below would
        // throw.
        if (amountDigits.equals("")) amountDigits = "0";

        StringBuilder realKey = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c >= '0' && c <= '9') {
                // Example: amount "12.50" gives the digits "1250", so key "57" decodes to "45".
                int shift = amountDigits.charAt(i % amountDigits.length()) - '0';
                // Adding 10 keeps the value non-negative before % 10: digit 3 shifted by 5 gives
                // (3 - 5 + 10) % 10 = 8.
                realKey.append((char) ('0' + (c - '0' - shift + 10) % 10));
            } else {
                realKey.append(c);
            }
        }
        return realKey.toString();
    }
}

/*
 * Lowercases or uppercases only the first character of a string, leaving the rest unchanged.
 */
package com.torlelin.clientgen.utils;

import java.util.Locale;

public class StringUtilities {

   public static String changeCase(String text,boolean lowercasePrefix) {
      if (text == null || text.isEmpty()) {
         return text;
      }
      String first = text.substring(0, 1);
      String rest = text.substring(1);
      if (lowercasePrefix) {
         // The fixed English locale keeps the result the same whatever the system's default locale
         // is.
         return first.toLowerCase(Locale.ENGLISH) + rest;
      }
      return first.toUpperCase(Locale.ENGLISH) + rest;
   }
}

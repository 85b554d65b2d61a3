/*
 * Zero-pads an int to at least two digits, e.g. 7 becomes "07".
 */
package com.oa.calendar.util;

import java.text.DecimalFormat;

public class NumberHelper {

  public NumberHelper() {

  }

  public static String LeftPad_Tow_Zero(int number) {
    return new DecimalFormat("00").format(number);
  }
}

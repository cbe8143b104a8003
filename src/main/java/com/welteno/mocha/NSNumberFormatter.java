/*
 * Formats an NSNumber with grouped thousands according to its datatype tag. A null number, or one
 * tagged Boolean or Char, gives an empty string. commaFormatter hands out one shared instance,
 * which is created on first use without locking.
 */
package com.welteno.mocha;

import java.text.DecimalFormat;

@SuppressWarnings({ "serial", "unused" })
public class NSNumberFormatter extends NSObject {

  private static NSNumberFormatter commaFormatter;

  public static NSNumberFormatter commaFormatter() {

    if (commaFormatter == null) {
      commaFormatter = new NSNumberFormatter();
    }

    return commaFormatter;
  }


  public String stringFromNumber(NSNumber number) {

    if (number == null) {
      return "";
    }

    NSNumber.NSNumberDatatype dataType = number.datatype;

    if (NSNumber.NSNumberDatatype.Boolean == dataType || NSNumber.NSNumberDatatype.Char == dataType) {
      return "";
    }

    // Grouped thousands; floating types keep at least one decimal digit.
    DecimalFormat doubleFormatter = new DecimalFormat("###,###,###,###,###,###,###,###,###,##0.0#############################");
    DecimalFormat longFormatter = new DecimalFormat("###,###,###,###,###,###,###,###,###,##0");

    String result = "";

    switch (dataType) {
      case Integer:
      case Short:
      case Long:
        // Whole-number types are read as long, so 1234567 prints as 1,234,567.
        result = longFormatter.format(number.longValue());
        break;
      case Double:
      case Float:
        // At least one fraction digit is shown, so 1234 prints as 1,234.0. Separators follow the
        // default locale.
        result = doubleFormatter.format(number.doubleValue());
        break;
    }

    return result;
  }
}

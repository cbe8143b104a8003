/*
 * Keeps every number as one boxed double, along with a datatype tag that records the kind it was
 * made from. Constructors and init methods set the tag and the value together. The getters convert
 * the double with Java's narrowing rules, and toString formats it according to the tag. Comparison
 * and equality look only at the double, so Integer 1 equals Double 1.0. Longs beyond 2^53 lose
 * precision when they are stored.
 */
package com.welteno.mocha;

@SuppressWarnings("unused")
public class NSNumber extends NSObject {
  public static enum NSNumberDatatype {
    Boolean,
    Char,
    Double,
    Float,
    Integer,
    Long,
    Short
  };

  /**
   * Public because NSNumberFormatter reads it to choose a format. Each constructor sets it.
   */
  public NSNumberDatatype datatype;

  private Double contents;

  /**
   * number() builds through this constructor, and then its callers overwrite both the value and
   * the tag.
   */
  public NSNumber() {
    datatype = NSNumberDatatype.Double;
    this.init(0.0);
  }

  public NSNumber(char value) {
    this.initWithChar(value);
  }

  public NSNumber(double value) {
    this.initWithDouble(value);
  }

  public NSNumber(float value) {
    this.initWithFloat(value);
  }

  public NSNumber(int value) {
    this.initWithInt(value);
  }

  public NSNumber(long value) {
    this.initWithLong(value);
  }

  public NSNumber(short value) {
    this.initWithShort(value);
  }

  public NSNumber(boolean value) {
    this.initWithBool(value);
  }

  private NSNumber init(double value) {
    contents = value;
    return this;
  }

  private static NSNumber number(double value) {
    return (new NSNumber()).init(value);
  }

  public static NSNumber numberWithBool(boolean value) {
    NSNumber result = number(value ? 1.0 : 0.0);
    result.datatype = NSNumberDatatype.Boolean;
    return result;
  }

  public static NSNumber numberWithChar(char value) {
    NSNumber result = number((double) value);
    result.datatype = NSNumberDatatype.Char;
    return result;
  }

  public static NSNumber numberWithDouble(double value) {
    NSNumber result = number(value);
    result.datatype = NSNumberDatatype.Double;
    return result;
  }

  public static NSNumber numberWithFloat(float value) {
    NSNumber result = number(value);
    result.datatype = NSNumberDatatype.Float;
    return result;
  }

  public static NSNumber numberWithInt(int value) {
    NSNumber result = number(value);
    result.datatype = NSNumberDatatype.Integer;
    return result;
  }

  public static NSNumber numberWithInteger(int value) {
    NSNumber result = number(value);
    result.datatype = NSNumberDatatype.Integer;
    return result;
  }

  public static NSNumber numberWithLong(long value) {
    NSNumber result = number(value);
    result.datatype = NSNumberDatatype.Long;
    return result;
  }

  public static NSNumber numberWithShort(short value) {
    NSNumber result = number(value);
    result.datatype = NSNumberDatatype.Short;
    return result;
  }

  public boolean boolValue() {
    // The value is truncated toward zero first, so contents of 0.5 counts as false.
    return contents.intValue() != 0;
  }

  public char charValue() {
    // Truncates to int and then keeps the low 16 bits, so 65.9 gives 'A'.
    return (char) (int) contents.doubleValue();
  }

  public NSComparisonResult compare(NSNumber other) {
    // Double.compare puts NaN above every other value and -0.0 below 0.0, which differs from the <
    // operator.
    int result = Double.compare(contents, other.doubleValue());

    NSComparisonResult toReturn = NSComparisonResult.NSOrderedSame;
    if(result < 0) {
      toReturn = NSComparisonResult.NSOrderedAscending;
    } else if(result > 0) {
      toReturn = NSComparisonResult.NSOrderedDescending;
    }

    return toReturn;
  }

  public String description() {
    return this.toString();
  }

  public double doubleValue() {
    return contents;
  }

  public float floatValue() {
    return contents.floatValue();
  }

  public NSNumber initWithBool(boolean value) {
    double dbl = value ? 1.0 : 0.0;
    datatype = NSNumberDatatype.Boolean;
    return this.init(dbl);
  }

  public NSNumber initWithChar(char value) {
    // Stores the code point, as numberWithChar does, so '7' becomes 55.0 and charValue gives '7'
    // back.
    double dbl = value;
    datatype = NSNumberDatatype.Char;
    return this.init(dbl);
  }

  public NSNumber initWithDouble(double value) {
    datatype = NSNumberDatatype.Double;
    return this.init(value);
  }

  public NSNumber initWithFloat(float value) {
    datatype = NSNumberDatatype.Float;
    return this.init(value);
  }

  public NSNumber initWithInt(int value) {
    datatype = NSNumberDatatype.Integer;
    return this.init(value);
  }

  public NSNumber initWithInteger(int value) {
    datatype = NSNumberDatatype.Integer;
    return this.init(value);
  }

  public NSNumber initWithLong(long value) {
    datatype = NSNumberDatatype.Long;
    return this.init(value);
  }

  public NSNumber initWithShort(short value) {
    datatype = NSNumberDatatype.Short;
    return this.init(value);
  }

  public int intValue() {
    return contents.intValue();
  }

  public int integerValue() {
    return this.intValue();
  }

  public boolean isEqualToNumber(NSNumber other) {
    // Because Double.compare is used, NaN equals NaN while -0.0 does not equal 0.0.
    return Double.compare(contents.doubleValue(), other.doubleValue()) == 0;
  }

  public long longValue() {
    return contents.longValue();
  }

  public short shortValue() {
    // Narrows through int, so 70000.0 becomes 70000 and then 70000 - 65536 = 4464.
    return contents.shortValue();
  }

  public String stringValue() {
    return this.toString();
  }

  @Override
  public String toString() {
    String format = "%s";
    String str = "";

    switch(datatype) {
    case Boolean:
      // Prints true for any value whose integer part is nonzero.
      str += String.format(format, this.intValue() == 0 ? "false" : "true");
      break;
    case Char:
      str += String.format(format, this.charValue());
      break;
    case Double:
      // Formats through Double.toString, so a number made with initWithDouble(1) prints as 1.0.
      str += String.format(format, this.doubleValue());
      break;
    case Float:
      str += String.format(format, this.floatValue());
      break;
    case Integer:
      str += String.format(format, this.integerValue());
      break;
    case Long:
      str += String.format(format, this.longValue());
      break;
    case Short:
      str += String.format(format, this.shortValue());
      break;
    }

    return str;
  }
}

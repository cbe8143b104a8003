/*
 * Packages one method call for later. The signature fixes how many argument slots exist. Callers
 * fill the slots by index and set a selector and a target, and then an invoke method hands the
 * target and the whole argument array to the selector. Indexes follow the self/_cmd convention:
 * index 2 is the first real argument and maps to slot 0, and indexes 0 and 1 are refused. The
 * invoke methods call the selector directly, so it must be set before either is used.
 */
package com.welteno.mocha;

import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.Selector;

import java.util.HashMap;

@SuppressWarnings({ "serial", "unused" })
public class NSInvocation extends NSObject {
  private final NSMethodSignature signature;

  private Selector selector;

  private Object target;

  private final Object[] arguments;

  private NSInvocation(final NSMethodSignature signature) {
    super();

    this.signature = signature;
    // numberOfArguments adds two for self and _cmd, so a method with three parameters gives 5 - 2
    // = 3 slots.
    arguments = new Object[signature.numberOfArguments() - 2]; // don't include self or _cmd, we don't support them
  }

  public static NSInvocation invocationWithMethodSignature(final NSMethodSignature signature) {
    return new NSInvocation(signature);
  }

  public Object argumentAtIndex(final int index) {
    final int actualIndex = index - 2;

    // For an out-of-range index, the NSError with code -1000 is returned in place of an argument
    // value instead of being thrown.
    if(actualIndex < 0 || actualIndex >= arguments.length) {
      final HashMap<String, Object> map = new HashMap<String, Object>();

      map.put("kNSErrorLocalizedFailureReasonErrorKey", index + " is an illegal argument number.");

      return NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -1000, map);
    }

    return arguments[actualIndex];
  }

  public Object invokeIfRespondsToSelectorWithError(Out<NSError> error) {
    return selector.invokeIfRespondsToSelectorWithError(error, target, arguments);
  }

  public Object invokeWithError(Out<NSError> error) {
    return selector.invokeWithError(error, target, arguments);
  }

  public NSMethodSignature methodSignature() {
    return signature;
  }

  public final Selector selector() {
    return selector;
  }

  // Returns null on success and an NSError on a bad index, in which case nothing is stored. For
  // example, index 2 writes arguments[0].
  public NSError setArgumentAtIndex(Object object, int index) {
    if(index < 2) {
      HashMap<String, Object> map = new HashMap<String, Object>();

      map.put("kNSErrorLocalizedFailureReasonErrorKey", "The index is wrong. 0 is self, 1 is _cmd, neither of which we support.");
      return NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -1000, map);
    }

    if(index - 2 >= arguments.length) {
      HashMap<String, Object> map = new HashMap<String, Object>();

      map.put("kNSErrorLocalizedFailureReasonErrorKey", index + " is an illegal argument number.");

      return NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -1000, map);
    }

    arguments[index - 2] = object;

    return null;
  }

  public void setSelector(Selector selector) {
    this.selector = selector;
  }

  public void setTarget(Object target) {
    this.target = target;
  }

  public Object target() {
    return target;
  }
}

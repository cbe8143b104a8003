package com.welteno.mocha;

import java.lang.reflect.Method;

@SuppressWarnings({ "serial", "unused" })
public class NSMethodSignature {
  private final Method method;

  public NSMethodSignature(Method method) {
    this.method = method;
  }

  // A Java method with 3 parameters reports 5, and NSInvocation subtracts the 2 again.
  public int numberOfArguments() {
    int argc = method.getParameterTypes().length;

    // self and _cmd count as the first two arguments
    return argc + 2;
  }
}

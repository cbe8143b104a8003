/*
 * Base class that gives subclasses a log prefix. Its static helpers encode single values as JSON,
 * look up a method signature by name, and run a selector now, in the background, or on the Android
 * main thread, either at once or after a delay. Each instance method passes this as the target to
 * the matching static method. Work for the main thread goes through a Handler bound to the main
 * Looper, and these invocations pass no Out, so errors are not reported back.
 */
package com.welteno.mocha;

import android.os.Handler;
import android.os.Looper;

import com.welteno.mocha.support.Selector;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class NSObject {
  protected String logPrefix;

  public NSObject() {
    logPrefix = "";
  }

  /**
   * Integer and Double are emitted bare and null as null. Any other type, Long and Boolean
   * included, is emitted as its quoted toString, so true becomes "true" in quotes. Quoted text is
   * escaped as JSON requires.
   */
  public static String JSONStringFromValue(Object object) {
    String result;

    if (object instanceof String) {
      result = JSONObject.quote((String) object);
    } else if (object instanceof HashMap)
      result = Utilities.JSONStringFromDictionary((HashMap) object);
    else if (object instanceof Object[]) {
      result = Utilities.JSONStringFromArray((Object[]) object);
    } else if (object instanceof Integer)
      result = ((Integer) object).toString();
    else if (object instanceof Double)
      result = ((Double) object).toString();
    else if (object == null) {
      result = "null";
    } else {
      result = JSONObject.quote(object.toString());

    }

    return result;
  }

  public static NSMethodSignature methodSignatureForSelector(Object target, Selector selector) {
    // getMethods covers public methods, including inherited ones, and the match is by name only.
    // With overloads, whichever match comes first wins, and that order is unspecified.
    for(Method method : target.getClass().getMethods()) {
      if(method.getName().equals(selector.getName())) {
        return new NSMethodSignature(method);
      }
    }

    // If no public method has that name, the result is null.
    return null;
  }

  public static void performSelectorInBackgroundWithObject(Object target, Selector selector, Object object) {
    selector.invokeInBackground(target, object);
  }

  public static void performSelectorOnMainThreadWithObjectAfterDelay(final Object target, final Selector selector,
      final Object object, final float delay) {
    // The delay is in seconds and is truncated to whole milliseconds, so 0.25 becomes 250.
    final Handler handler = new Handler(Looper.getMainLooper());

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // A null object means no argument is passed at all, rather than a null argument.
        if(object == null) {
          selector.invokeWithError(null, target);
        } else {
          selector.invokeWithError(null, target, object);
        }
      }
    }, ((long) (delay * 1000)));
  }

  /**
   * With waitUntilDone this must not be called on the main thread. The posted runnable needs that
   * thread, so await would never return. An interrupt ends the wait early and stays set.
   */
  public static void performSelectorOnMainThreadWithObjectAndWaitUntilDone(final Object target, final Selector selector,
      final Object object, boolean waitUntilDone) {
    final CountDownLatch latch = new CountDownLatch(1);
    final Handler handler = new Handler(Looper.getMainLooper());

    handler.post(new Runnable() {
      @Override
      public void run() {
        if(object == null) {
          selector.invokeWithError(null, target);
        } else {
          selector.invokeWithError(null, target, object);
        }

        // Releases the waiting caller once the selector has run.
        latch.countDown();
      }
    });

    // Without waitUntilDone, the call returns at once and nothing waits on the latch.
    if(waitUntilDone) {
      try {
        latch.await();
      } catch(InterruptedException ex) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public static Object performSelectorWithObject(Object target, Selector selector, Object object) {
    return selector.invokeWithError(null, target, object);
  }

  public static void performSelectorWithObjectAfterDelay(final Object target, final Selector selector,
      final Object object, final double delay) {
    // Also posts to the main Looper. The delay is in seconds, held as a double.
    final Handler handler = new Handler(Looper.getMainLooper());

    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        selector.invokeWithOptionalParametersWithError(null, target, object);
      }
    }, ((long) (delay * 1000)));
  }

  public String getLogPrefix() {
    return logPrefix;
  }

  public void performSelectorInBackgroundWithObject(Selector selector, Object object) {
    performSelectorInBackgroundWithObject(this, selector, object);
  }

  public void performSelectorOnMainThreadWithObjectAfterDelay(Selector selector, Object object, float delay) {
    performSelectorOnMainThreadWithObjectAfterDelay(this, selector, object, delay);
  }

  public void performSelectorOnMainThreadWithObjectAndWaitUntilDone(Selector selector, Object object, boolean waitUntilDone) {
    performSelectorOnMainThreadWithObjectAndWaitUntilDone(this, selector, object, waitUntilDone);
  }

  public Object performSelectorWithObject(Selector selector, Object object) {
    return performSelectorWithObject(this, selector, object);
  }

  public void performSelectorWithObjectAfterDelay(Selector selector, Object object, double delay) {
    performSelectorWithObjectAfterDelay(this, selector, object, delay);
  }

  public void setLogPrefix(String logPrefix) {
    this.logPrefix = logPrefix;
  }
}

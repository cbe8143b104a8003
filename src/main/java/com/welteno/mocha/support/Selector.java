package com.welteno.mocha.support;

import android.os.Process;
import android.util.Log;

import com.welteno.mocha.NSError;
import com.welteno.mocha.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Selector provides utility methods for calling methods on Objects.
 * Effectively this allows for Objective-C style method calling as the
 * methods are invoked based on the provided parameters and not on the
 * required types.  If a method takes an Object parameter the selector
 * would need to be the method's name, period. i.e. calling setObject("")
 * in Java invokes setObject(String) but in Mocha it could invoke
 * setObject(Object).  There is no Objective-C style method naming in
 * Mocha selectors.  The name must match exactly.
 */
public class Selector extends NSObject {

	//
	// We use a single thread, fixed pool executor service for our background execution tasks.
	private static ExecutorService backgroundService = Executors.newFixedThreadPool(1);

	/**
	 * Methods are matched by this exact name, and no suffix is added or stripped.
	 */
	private final String name;

	public Selector(String name) {
		this.name = name;
	}
	
	/**
	 * Invokes method.invoke on the specified method, catching the
	 * various thrown exceptions and throwing an IllegalStateException.
	 */
	private Object invokeWithError(Out<NSError> error, Object target, Method method, Object... values) {
		boolean invoked = false;
		try {
			// All reflection failures, including exceptions thrown by the target method, come out
			// as IllegalStateException.
			Object result = method.invoke(target, values);
			invoked = true;
			return result;
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		} finally {
			// The error is set only when the call failed.
			if (error != null && !invoked) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(Globals.kNSErrorLocalizedFailureReasonErrorKey, "An exception occurred when calling method.invoke().");
				error.setValue(NSError.errorWithDomainCodeAndUserInfo(Globals.kMochaDomain, Globals.kMethodInvokeExceptionErrorCode, map));
			}
		}
	}

	/**
	 * Invokes the selector on the specified target.  Returns null if the
	 * target does not respond to the selector.
	 */
	private Object tryInvokeWithError(Out<NSError> error, boolean throwIfNotResponding, Object target, Object... values) {
		// A null result is returned both when the method cannot be resolved without throwing and
		// when the invoked method itself returns null.
		Object result;
		
		Method method = tryResolveSelectorByValuesWithError(error, target, values);
		if (method == null) {
			if (error != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(Globals.kNSErrorLocalizedFailureReasonErrorKey, "Could not resolve selector by values.");
				error.setValue(NSError.errorWithDomainCodeAndUserInfo(Globals.kMochaDomain, Globals.kSelectorTryResolveSelectorByValuesErrorCode, map));
			}
			
			if (throwIfNotResponding) {
				throw new IllegalStateException(target.getClass().toString() + " does not respond to selector " + name + ": " + values);
			} else {
				Log.w(getLogPrefix(), target.getClass().toString() + " does not respond to selector " + name + ": " + values);
			}
			result = null;
		} else {
			result = invokeWithError(error, target, method, values);
		}
		
		return result;
	}

	private Method tryResolveSelectorByTypesWithError(Out<NSError> error, Object target, Class<?>... types) {
		// Only public methods are searched, inherited ones included. The first match in
		// getMethods() order wins, and that order is unspecified, so overloads that all fit can
		// resolve differently.
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				Class<?>[] paramTypes = method.getParameterTypes();
				if (paramTypes.length == types.length) {
					boolean matches = true;
					for (int i = 0; i < paramTypes.length; i++) {
						// A null type matches any parameter. Types from values are boxed classes,
						// so a primitive parameter such as int never matches an Integer value.
						if ((types[i] != null) && !paramTypes[i].isAssignableFrom(types[i])) {
							matches = false;
							break;
						}
					}
					
					if (matches) {
						return method;
					}
				}
			}
		}
		
		return null;
	}

	private Method tryResolveSelectorByValuesWithError(Out<NSError> error, Object target, Object... values) {
		List<Class<?>> paramTypes = new ArrayList<Class<?>>(values.length);
		for (int i = 0; i < values.length; i++) {
			// A null value gives a null type, which acts as a wildcard in the type match.
			paramTypes.add((values[i] != null) ? values[i].getClass() : null);
		}
		
		return tryResolveSelectorByTypesWithError(error, target, paramTypes.toArray(new Class<?>[0]));
	}

	public String getName() {
		return name;
	}

	public Object invokeIfRespondsToSelectorWithError(Out<NSError> error, Object target, Object... values) {
		return tryInvokeWithError(error, false, target, values);
	}

	public void invokeInBackground(final Object target, final Object... parameters) {
		// The pool has a single thread, so background invocations run one at a time in submission
		// order.
		backgroundService.submit(new Runnable() {
			@Override
			public void run() {
				// A fresh Out for each background task.
				Out<NSError> error = new Out<NSError>();
				try {
					invokeWithError(error, target, parameters);
				} catch (Throwable e) {
					// The error is logged only when the Out was set, but any Throwable ends the
					// whole process either way.
					NSError error_ = error.hasValue() ? error.getValue() : null;
					if (error_ != null) {
						Globals.logMochaFoundationError("Selector.invokeInBackground caught an exception.", e);
					}
					
                    // kill the process when the background invocation fails
                    Process.killProcess(Process.myPid());
				}
			}
		});
	}

	public void invokeInBackgroundIfRespondsToSelector(final Object target, final Object... parameters) {
		backgroundService.submit(new Runnable() {
			@Override
			public void run() {
				// A fresh Out for each background task.
				Out<NSError> error = new Out<NSError>();
				try {
					invokeIfRespondsToSelectorWithError(error, target, parameters);
				} catch (Throwable e) {
					NSError error_ = error.hasValue() ? error.getValue() : null;
					if (error_ != null) {
						Globals.logMochaFoundationError("Selector.invokeInBackgroundIfRespondsToSelector caught an exception.", e);
					}
					
                    // kill the process when the background invocation fails
                    Process.killProcess(Process.myPid());
				}
			}
		});
	}

	public Object invokeWithError(Out<NSError> error, Object target, Object... values) {
		return tryInvokeWithError(error, true, target, values);
	}

	public Object invokeWithOptionalParametersWithError(Out<NSError> error, Object target, Object... values) {
		// TODO:  This does not support unboxing the target values?
		
		Object result;
		
		// If the values match no overload, the zero-argument method is called instead. That call
		// still throws when no such method exists.
		if (tryResolveSelectorByValuesWithError(error, target, values) != null) {
			result = tryInvokeWithError(error, true, target, values);
		} else {
			result = tryInvokeWithError(error, true, target);
		}
		
		return result;
	}
}

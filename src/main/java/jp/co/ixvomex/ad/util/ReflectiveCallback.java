package jp.co.ixvomex.ad.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method of a target object, found by its name and parameter types.
 */
public class ReflectiveCallback {
	private final Object target;
	private final Method method;

	private ReflectiveCallback(Object target, Method method) {
		this.target = target;
		this.method = method;
	}

	/**
	 * Throws IllegalArgumentException when the target has no public method of that name and
	 * parameter types.
	 */
	public static ReflectiveCallback create(Object target, String method, Class[] types) {
		try {
			// getMethod finds only public methods, inherited ones included, with exactly these
			// parameter types. A null target throws NullPointerException.
			return new ReflectiveCallback(target, target.getClass().getMethod(method, types));
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Object invoke(Object... args) {
		try {
			// Argument count and types are checked only here. A mismatch throws
			// IllegalArgumentException, which is not wrapped.
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the callee's own exception, so callers see it instead of the reflection
			// wrapper.
			throw new RuntimeException(e.getCause());
		}
	}
}

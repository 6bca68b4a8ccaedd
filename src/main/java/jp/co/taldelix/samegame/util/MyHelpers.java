package jp.co.taldelix.samegame.util;

import android.app.Activity;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import jp.co.taldelix.samegame.exception.MyRuntimeException;

/**
 * Helpers shared by the screens: messages to the player and calls looked up by name.
 */
public class MyHelpers {

	/** The stage screen, set by the play view; messages from the game are shown on it. */
	public static Activity activity;

	/** The start menu, set when it starts a login; the login result is shown on it. */
	public static Activity currentActivity;

	/**
	 * Shows the message to the player on the stage screen's UI thread.
	 */
	public static void showMessage(final String message) {
		// activity is read at call time. A message sent before the play view sets it is dropped.
		toast(activity, message, Toast.LENGTH_LONG);
	}

	/**
	 * Tells the player on the start menu that the login succeeded.
	 */
	public static void onLoginSucceeded() {
		// Only exactly Locale.JAPAN (ja_JP) gets Japanese. Other locales, plain "ja" included, get
		// English.
		toast(currentActivity, Locale.JAPAN.equals(Locale.getDefault()) ? "ログインしました。" : "Logged in.", Toast.LENGTH_SHORT);
	}

	/**
	 * Shows the toast on target's UI thread; nothing is shown while target is not set.
	 */
	private static void toast(final Activity target, final String message, final int duration) {
		if (target == null) {
			return;
		}
		// Toasts must be made on the UI thread. runOnUiThread runs at once when already there, and
		// posts otherwise.
		target.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(target, message, duration).show();
			}
		});
	}

	/**
	 * The public method of target with this name and parameter types; throws MyRuntimeException
	 * when there is none.
	 */
	public static Method getMethod(Object target, String name, Class[] types) {
		try {
			// Only public methods, inherited ones included, with exactly these parameter types.
			return target.getClass().getMethod(name, types);
		} catch (NoSuchMethodException e) {
			throw new MyRuntimeException("no method " + name + " in " + target.getClass().getName(), e);
		}
	}

	/**
	 * Calls a method without arguments on target; a failure inside it is rethrown as
	 * MyRuntimeException.
	 */
	public static Object invokeMethod(Object target, Method method) {
		try {
			// A method that needs arguments throws IllegalArgumentException here, which is not
			// wrapped.
			return method.invoke(target);
		} catch (IllegalAccessException e) {
			throw new MyRuntimeException("cannot call " + method.getName(), e);
		} catch (InvocationTargetException e) {
			// The cause is the method's own exception, not the reflection wrapper.
			throw new MyRuntimeException(method.getName() + " failed", e.getCause());
		}
	}
}

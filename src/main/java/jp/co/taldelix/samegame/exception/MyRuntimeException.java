/*
 * Unchecked exception that carries a message together with the exception it wraps.
 */
package jp.co.taldelix.samegame.exception;

public class MyRuntimeException extends RuntimeException {
	public MyRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}

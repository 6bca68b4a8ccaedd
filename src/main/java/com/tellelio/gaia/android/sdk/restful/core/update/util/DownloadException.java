/*
 * Checked exception for update network failures, optionally wrapping the underlying cause.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

public final class DownloadException extends Exception {
	public DownloadException() {
	}

	public DownloadException(Throwable e) {
		super(e);
	}
}

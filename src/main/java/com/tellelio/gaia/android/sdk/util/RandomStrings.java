package com.tellelio.gaia.android.sdk.util;

import java.util.Random;

public final class RandomStrings {
	/**
	 * Values come from 32..122, so the surrogate branches never match; only ASCII letters and
	 * digits fill positions len-1 down to 0.
	 */
	public static String randomString(int len) {
		Random rnd = new Random();
		char[] rc = new char[len];
		int idx = len;
		Integer tentative = null;
		int a = 0;

		// fills the buffer from the end, keeping surrogate pairs together
		while (true) {
			if (idx == 0) {
				break;
			} else {
				idx--;
			}

			tentative = new Integer(rnd.nextInt(91) + 32);
			a = tentative.intValue();

			if (Character.isLetter(a) || Character.isDigit(a)) {
				if (a >= 0xdc00 && a <= 0xdfff) {
					if (idx > 0) {
						rc[idx--] = (char)a;
						rc[idx] = (char)(rnd.nextInt(128) + 0xd800);
					} else {
						// Not enough room for a pair, so the slot is handed back and retried.
						idx++;
					}
					continue;
				}

				if (a >= 0xd800 && a <= 0xdb7f) {
					if (idx > 0) {
						rc[idx--] = (char)(rnd.nextInt(128) + 0xdc00);
						rc[idx] = (char)a;
					} else {
						idx++;
					}
					continue;
				}

				if (a >= 0xdb80 && a <= 0xdbff) {
					idx++;
					continue;
				}

				rc[idx] = (char)a;
			} else {
				idx++;
			}
		}

	    return new String(rc);
	}
}

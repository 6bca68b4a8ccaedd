/*
 * Builds a random string of the requested length from ASCII letters and digits.
 */
package com.tellelio.gaia.android.sdk.util;

import java.util.Random;

public final class RandomStrings {
	public static String randomString(int len) {
		Random rnd = new Random();
		char[] chars = new char[len];
		int idx = len;
		int candidate = 0;

		// fills the buffer from the end, keeping surrogate pairs together
		while (true) {
			if (idx == 0) {
				break;
			} else {
				idx--;
			}

			// Candidates run from 32 to 122. Any candidate that is not a letter or digit, such as
			// 33 ('!'), raises idx so the same slot is drawn again. The letters and digits in this
			// range are A-Z, a-z and 0-9. A len of 0 returns an empty string.
			candidate = rnd.nextInt(91) + 32;

			if (Character.isLetter(candidate) || Character.isDigit(candidate)) {
				if (candidate >= 0xdc00 && candidate <= 0xdfff) {
					if (idx > 0) {
						chars[idx--] = (char)candidate;
						chars[idx] = (char)(rnd.nextInt(128) + 0xd800);
					} else {
						idx++;
					}
					continue;
				}

				if (candidate >= 0xd800 && candidate <= 0xdb7f) {
					if (idx > 0) {
						chars[idx--] = (char)(rnd.nextInt(128) + 0xdc00);
						chars[idx] = (char)candidate;
					} else {
						idx++;
					}
					continue;
				}

				if (candidate >= 0xdb80 && candidate <= 0xdbff) {
					idx++;
					continue;
				}

				chars[idx] = (char)candidate;
			} else {
				idx++;
			}
		}

	    return new String(chars);
	}
}

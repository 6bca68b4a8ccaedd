package jp.co.taldelix.igp.json;

/**
 * Json関連の例外Class.
 *
 */
public class JsonIllegalException extends Exception {
	}

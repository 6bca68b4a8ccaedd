package jp.co.taldelix.igp.util;

/**
 * HTTPクライアント.
 * 
 */
public class HttpReader {
}

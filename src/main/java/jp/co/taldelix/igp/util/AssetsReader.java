package jp.co.taldelix.igp.util;

/**
 * AssetsReader
 *
 */
public class AssetsReader {
}

package jp.co.taldelix.igp.util;

/**
 * IGPGeneralUtil.
 * 
 *
 */
public class IGPGeneralUtil {

}

package jp.co.taldelix.igp.json;

/**
 * JsonParseHelper
 *
 */
public class ParseJsonHelper {

}

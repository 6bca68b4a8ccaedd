package jp.co.taldelix.igp.xml;

/**
 * Declares no members, so it provides no behaviour.
 */
public class IGPXmlObject {
}

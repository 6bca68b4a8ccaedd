/*
 * Holds two private raw HashMaps, for attributes and child nodes, with no methods to reach them.
 */
package jp.co.taldelix.igp.xml;

import java.util.HashMap;

public class IGPXmlNode {

	/**
	 * ノードの属性名に対する属性値の対応
	 */
	private HashMap attributes = new HashMap();

	/**
	 * 下位ノードのノード名に対するノードの対応
	 */
	private HashMap children = new HashMap();
}

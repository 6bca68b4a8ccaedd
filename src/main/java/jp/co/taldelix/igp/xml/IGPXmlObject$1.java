package jp.co.taldelix.igp.xml;

import java.util.Iterator;

import org.w3c.dom.NodeList;

/**
 * Adapts a NodeList to Iterable so it can be used in for-each loops.
 */
class IGPXmlObject$1 implements Iterable {
  private NodeList nodes;

  IGPXmlObject$1(NodeList nodes) { this.nodes = nodes; }

  @Override
  public Iterator iterator() { return new IGPXmlObject$1$1(this, this.nodes); }

}

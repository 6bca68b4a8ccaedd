package jp.co.taldelix.igp.xml;

import java.util.Iterator;

import org.w3c.dom.NodeList;

/**
 * Iterable over the node values of a NodeList, one per node.
 */
class IGPXmlObject$2 implements Iterable {
  private NodeList nodes;

  IGPXmlObject$2(NodeList nodes) { this.nodes = nodes; }

  @Override
  public Iterator iterator() { return new IGPXmlObject$2$1(this, this.nodes); }

}

package jp.co.taldelix.igp.xml;

import java.util.Iterator;

import org.w3c.dom.NodeList;

/**
 * Walks a NodeList in index order, returning each node's value instead of the node.
 */
class IGPXmlObject$2$1 implements Iterator {
  IGPXmlObject$2$1(IGPXmlObject$2 iterable, NodeList nodeList)
  {
    this.nodes = nodeList;
    this.index = 0; } 
  @Override
  public boolean hasNext() { return this.index < this.nodes.getLength(); } 
  @Override
  public Object next() {
    // getNodeValue is null for element nodes, so callers may receive null entries.
    return this.nodes.item(this.index++).getNodeValue(); } 
  @Override
  public void remove() {
    throw new UnsupportedOperationException("NodeList is read-only"); } 
  private final NodeList nodes;
  private int index;
}

package jp.co.taldelix.igp.xml;

import java.util.Iterator;

import org.w3c.dom.NodeList;

/**
 * Walks a NodeList in index order, returning each Node itself.
 */
class IGPXmlObject$1$1 implements Iterator {
  IGPXmlObject$1$1(IGPXmlObject$1 iterable, NodeList nodeList)
  {
    this.nodes = nodeList;
    this.index = 0; } 
  @Override
  public boolean hasNext() { return this.index < this.nodes.getLength(); } 
  @Override
  public Object next() {
    return this.nodes.item(this.index++); } 
  @Override
  public void remove() {
    // Removal is refused because a DOM NodeList cannot be changed through its index.
    throw new UnsupportedOperationException("NodeList is read-only"); } 
  private final NodeList nodes;
  private int index;
}

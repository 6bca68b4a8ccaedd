/*
 * Lets a DOM NodeList be walked with a for-each loop, either as Node objects or as each node's
 * getNodeValue() result. It also answers XPath variable lookups from a map supplied by the caller.
 * The iterators index into the given NodeList directly rather than copying it. remove() always
 * throws.
 */
package jp.co.taldelix.igp.xml;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.NodeList;

/**
 * Holds the XML helpers: iterables over a DOM NodeList and an XPath variable resolver.
 */
public class IGPXmlObject {

  /**
   * Each iterator() call returns a fresh iterator starting at index 0, so the same Iterable can be
   * looped more than once.
   */
  static class NodeIterable implements Iterable {
    private NodeList nodes;

    NodeIterable(NodeList nodes) { this.nodes = nodes; }

    @Override
    public Iterator iterator() { return new NodeIterator(this.nodes); }

  }

  static class NodeIterator implements Iterator {
    NodeIterator(NodeList nodeList)
    {
      this.nodes = nodeList;
      this.index = 0; } 
    @Override
    public boolean hasNext() { return this.index < this.nodes.getLength(); } 
    /**
     * next() does not check hasNext(); past the end, DOM's item() returns null.
     */
    @Override
    public Object next() {
      return this.nodes.item(this.index++); } 
    @Override
    public void remove() {
      throw new UnsupportedOperationException("NodeList is read-only"); } 
    private final NodeList nodes;
    private int index;
  }

  static class NodeValueIterable implements Iterable {
    private NodeList nodes;

    NodeValueIterable(NodeList nodes) { this.nodes = nodes; }

    @Override
    public Iterator iterator() { return new NodeValueIterator(this.nodes); }

  }

  static class NodeValueIterator implements Iterator {
    NodeValueIterator(NodeList nodeList)
    {
      this.nodes = nodeList;
      this.index = 0; } 
    @Override
    public boolean hasNext() { return this.index < this.nodes.getLength(); } 
    /**
     * DOM returns null from getNodeValue for element nodes and the text for text or attribute
     * nodes, so an attribute id="5" yields "5".
     */
    @Override
    public Object next() {
      return this.nodes.item(this.index++).getNodeValue(); } 
    @Override
    public void remove() {
      throw new UnsupportedOperationException("NodeList is read-only"); } 
    private final NodeList nodes;
    private int index;
  }

  static class VariableResolver implements XPathVariableResolver {
    private Map variables;

    VariableResolver(Map variables) { this.variables = variables; }

    /**
     * Keys must be QName objects equal to the requested name; QName equality compares the
     * namespace URI and local part, not the prefix.
     */
    @Override
    public Object resolveVariable(QName name) { return this.variables.get(name); }

  }
}

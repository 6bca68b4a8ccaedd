package jp.co.taldelix.igp.xml;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathVariableResolver;

/**
 * Resolves XPath variables by exact QName lookup; an unknown name yields null.
 */
class IGPXmlObject$3 implements XPathVariableResolver {
  private Map variables;

  IGPXmlObject$3(Map variables) { this.variables = variables; }

  @Override
  public Object resolveVariable(QName name) { return this.variables.get(name); }

}

/*
 * Plain JUnit check, without Robolectric, of three IGPXmlObject helpers over a document with two a
 * elements. NodeIterable walks a NodeList and yields each node. NodeValueIterable yields each
 * node's value, here for the text nodes an XPath selects. VariableResolver supplies XPath
 * variables from a QName map.
 */
package jp.co.taldelix.igp.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IGPXmlObjectTest {

    @Test
    public void nodeListsIterateAndVariablesResolve() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<r><a>1</a><a>2</a></r>")));
        List<Object> nodes = new ArrayList<Object>();
        // Both a elements come back in document order.
        for (Object node : new IGPXmlObject.NodeIterable(doc.getElementsByTagName("a"))) {
            nodes.add(((Node) node).getTextContent());
        }
        assertEquals(Arrays.asList("1", "2"), nodes);

        XPath xpath = XPathFactory.newInstance().newXPath();
        List<Object> values = new ArrayList<Object>();
        for (Object value : new IGPXmlObject.NodeValueIterable((NodeList) xpath.evaluate("/r/a/text()", doc, XPathConstants.NODESET))) {
            values.add(value);
        }
        assertEquals(Arrays.asList("1", "2"), values);

        // With $n bound to the string 2, the predicate keeps only the second a element, so count
        // returns the Double 1.0.
        xpath.setXPathVariableResolver(new IGPXmlObject.VariableResolver(Collections.singletonMap(new QName("n"), "2")));
        assertEquals(1.0, xpath.evaluate("count(/r/a[. = $n])", doc, XPathConstants.NUMBER));
    }
}

package com.selnelix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * XML into nested Maps: the children of the root element, a leaf as {name: text}, an element with
 * children as a Map of them, a name repeated among siblings as a List in document order.
 */
public class XmltoMap {

    public static Map xml2map(String xml) throws DocumentException {
        Document doc = DocumentHelper.parseText(xml);
        return childrenMap(doc.getRootElement());
    }

    private static Map childrenMap(Element e) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Element c : e.elements()) {
            Object v;
            if (c.elements().isEmpty()) {
                Map<String, Object> leaf = new HashMap<String, Object>();
                leaf.put(c.getName(), c.getText() == null ? "" : c.getText());
                v = leaf;
            } else {
                v = childrenMap(c);
            }
            Object old = map.get(c.getName());
            if (old == null) {
                map.put(c.getName(), v);
            } else if (old instanceof ArrayList) {
                ((List) old).add(v);
            } else {
                map.put(c.getName(), new ArrayList<Object>(Arrays.asList(old, v)));
            }
        }
        return map;
    }
}

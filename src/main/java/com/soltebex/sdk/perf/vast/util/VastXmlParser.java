/*
 * Turns a VAST XML string into VastAd objects and supplies the static DOM helpers the VAST model
 * classes use while they build themselves. parse reads the whole document, checks the root and
 * hands each Ad element to VastAd, whose construction calls back into children, child, text,
 * trackers, parseTime and verifications. All helpers look only at direct children, never at deeper
 * descendants, and a null parent counts as having no children.
 */
package com.soltebex.sdk.perf.vast.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a VAST 2, 3 or 4 document with the platform DOM parser into one VastAd per Ad element, in
 * document order.
 */
public class VastXmlParser {

    /**
     * Filled by parse and never cleared, so a second call to parse appends its ads after those of
     * the first.
     */
    public List<VastAd> ads = new ArrayList<>();

    /**
     * Throws on a document that is not well-formed XML or whose root is not VAST.
     */
    public void parse(String xml) throws Exception {
        // Trimming removes leading whitespace, which the XML parser rejects before an XML
        // declaration; the string is then handed over as UTF-8 bytes.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        Element root = document.getDocumentElement();
        if (!"VAST".equals(root.getTagName())) {
            throw new IllegalArgumentException("Not a VAST document: " + root.getTagName());
        }
        for (Element ad : children(root, "Ad")) {
            ads.add(new VastAd(ad));
        }
    }

    /** Direct child elements with the given tag name; an empty list for a null parent. */
    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        // Only the first matching child counts; the result is null when there is none or when the
        // parent is null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Trimmed text of an element (CDATA included), "" for null. */
    static String text(Element element) {
        return element == null ? "" : element.getTextContent().trim();
    }

    static Integer intAttribute(Element element, String name) {
        try {
            // getAttribute returns an empty string for a missing attribute, which parseInt
            // rejects, so a missing or non-numeric attribute gives null; a value such as " 30 "
            // gives 30 after trimming.
            return Integer.parseInt(element.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One tracker per named child with a non-empty URL. */
    static List<MNGTracker> trackers(Element parent, String name, boolean repeatable) {
        List<MNGTracker> list = new ArrayList<>();
        for (Element tracker : children(parent, name)) {
            if (!text(tracker).isEmpty()) {
                list.add(new MNGTracker(text(tracker), repeatable));
            }
        }
        return list;
    }

    /**
     * "HH:MM:SS[.mmm]" in milliseconds, or null when malformed.
     */
    static Integer parseTime(String value) {
        String[] parts = value.trim().split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            // Example: "00:01:30.5" gives 0 * 3600 + 1 * 60 + 30.5 = 90.5 seconds, rounded to
            // 90500 ms; "1:30" splits into two parts and gives null.
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]);
            return (int) Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * OMID verifications of an InLine or Wrapper: VAST 4.1 AdVerifications, or the VAST 3
     * Extension of type AdVerifications.
     */
    static List<MAdvertiseVerification> verifications(Element ad) {
        // Top-level AdVerifications blocks come first, then the blocks inside Extension elements
        // of that type, and the result keeps that order.
        List<Element> blocks = new ArrayList<>(children(ad, "AdVerifications"));
        for (Element extension : children(child(ad, "Extensions"), "Extension")) {
            if ("AdVerifications".equals(extension.getAttribute("type"))) {
                blocks.addAll(children(extension, "AdVerifications"));
            }
        }
        List<MAdvertiseVerification> list = new ArrayList<>();
        for (Element block : blocks) {
            for (Element verification : children(block, "Verification")) {
                String script = text(child(verification, "JavaScriptResource"));
                // A Verification without script text is dropped. A missing vendor attribute
                // becomes an empty string, and missing parameters also become an empty string
                // through text.
                if (!script.isEmpty()) {
                    list.add(new MAdvertiseVerification(script, verification.getAttribute("vendor"),
                            text(child(verification, "VerificationParameters"))));
                }
            }
        }
        return list;
    }
}

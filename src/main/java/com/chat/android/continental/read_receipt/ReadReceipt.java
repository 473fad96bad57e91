/*
 * Models the read element as a Smack stanza extension: toXML writes it with its id attribute for
 * sending, and the nested Provider turns a received element back into an instance. Both directions
 * carry only the message id, so a receipt is matched to its message by that id alone.
 */
package com.chat.android.continental.read_receipt;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

/**
 * Tells the sender that the message with this id was read: &lt;read xmlns='urn:xmpp:read' id='...'/&gt;.
 */
public class ReadReceipt implements ExtensionElement {

    public static final String ELEMENT = "read";
    public static final String NAMESPACE = "urn:xmpp:read";

    private final String id;

    public ReadReceipt(String messageId) {
        id = messageId;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // optAttribute leaves the attribute out when id is null, so such a receipt serialises as a
        // bare empty read element.
        xml.optAttribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }

    /**
     * Parses a received read receipt.
     */
    public static class Provider extends ExtensionElementProvider<ReadReceipt> {

        @Override
        public ReadReceipt parse(XmlPullParser parser, int initialDepth) {
            // Only the id attribute of the start tag is read; when that attribute is absent,
            // getAttributeValue returns null and so does getId.
            return new ReadReceipt(parser.getAttributeValue("", "id"));
        }
    }
}

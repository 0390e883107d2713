/*
 * Builds the XML payload for a Smack packet: an attachment element in the com.valnorix.cplusschool
 * namespace, carrying a name, an image value and a sender name. Callers fill the three text fields
 * through the setters before the packet is sent, and toXML then turns the current values into the
 * element. getNamespace returns the empty string, so the namespace reaches the output only through
 * the xmlns attribute that toXML writes.
 */
package com.valnorix.cplusschool.IM.beans;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 发送图片扩展
 * <attachment xmlns="com.valnorix.cplusschool">
 * <name></name>
 * <image></image>
 * <fromName></fromName>
 * </attachment>
 */
public class FileExtenstion implements PacketExtension {

    /**
     * Static and not final, so every instance shares it; changing it alters the element name of
     * all instances, including what getElementName returns.
     */
    public static String elementName = "attachment";
    private String elementSpace = "com.valnorix.cplusschool";

    private String nameElement = "name";
    private String urlElement = "image";
    private String fromNameElement = "fromName";

    /**
     * Text fields start as empty strings, so an unset value still yields an empty child such as
     * <name></name>.
     */
    private String fromNameText = "";
    private String nameText = "";
    private String urlText = "";

    public String getElementName() {
        return elementName;
    }

    public String getFromNameText() {
        return fromNameText;
    }

    public String getNameText() {
        return nameText;
    }

    public String getUrlText() {
        return urlText;
    }

    public void setFromNameText(String fromNameText) {
        this.fromNameText = fromNameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    @Override
    public String getNamespace() {
        return "";
    }

    @Override
    public String toXML() {
        // Element names and the namespace are written as they are; only the three text values pass
        // through escapeForXML, so a nameText of a&b becomes <name>a&amp;b</name>. The children
        // always appear in the order name, image, fromName.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<")
                .append(elementName)
                .append(" xmlns=")
                .append("\"")
                .append(elementSpace)
                .append("\"")
                .append(">")
                .append("<")
                .append(nameElement)
                .append(">")
                .append(StringUtils.escapeForXML(nameText))
                .append("</")
                .append(nameElement)
                .append(">")
                .append("<")
                .append(urlElement)
                .append(">")
                .append(StringUtils.escapeForXML(urlText))
                .append("</")
                .append(urlElement)
                .append(">")
                .append("<")
                .append(fromNameElement)
                .append(">")
                .append(StringUtils.escapeForXML(fromNameText))
                .append("</")
                .append(fromNameElement)
                .append(">")
                .append("</")
                .append(elementName)
                .append(">");

        return stringBuffer.toString();
    }
}

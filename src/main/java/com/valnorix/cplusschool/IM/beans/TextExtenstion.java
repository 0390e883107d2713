/*
 * Builds the XML payload for a text message: an attachment element in the com.valnorix.cplusschool
 * namespace that holds only the sender name. It uses the same element name and namespace strings
 * as FileExtenstion but has its own static elementName, so changing one does not change the other.
 * getNamespace returns the empty string, so the namespace appears only in the xmlns attribute.
 */
package com.valnorix.cplusschool.IM.beans;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 发送文字扩展
 * <attachment xmlns="com.valnorix.cplusschool">
 * <fromName></fromName>
 * </attachment>
 */
public class TextExtenstion implements PacketExtension {

    public static String elementName = "attachment";
    private String elementSpace = "com.valnorix.cplusschool";

    private String nameElement = "name";
    private String urlElement = "image";
    private String fromNameElement = "fromName";

    /**
     * Starts empty, so an unset sender still yields <fromName></fromName>.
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
        // Writes only the fromName child, escaped with escapeForXML. With fromNameText a<b the
        // result is <attachment
        // xmlns="com.valnorix.cplusschool"><fromName>a&lt;b</fromName></attachment>.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<")
                .append(elementName)
                .append(" xmlns=")
                .append("\"")
                .append(elementSpace)
                .append("\"")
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

/*
 * Builds the XML for a friend-request payload: a Message element in the addFriend_subscribe
 * namespace with msg and fromName children. Callers set the text through the setters before the
 * packet is sent, and toXML then builds the element from the current values. getNamespace returns
 * the empty string, so the namespace appears only in the xmlns attribute that toXML writes.
 */
package com.valnorix.cplusschool.IM.beans;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/***
 * 好友请求 扩展
 * <Message xmlns="addFriend_subscribe">
 * <msg>123</msg>
 * <fromName>fromName</fromName>
 * </Message>
 */
public class FriendExtenstion implements PacketExtension {
    /**
     * Element name and namespace are both static and not final, so every instance shares them and
     * any class can read or change them.
     */
    public static String elementName = "Message";
    public static String elementSpace = "addFriend_subscribe";

    private String msgElement = "msg";
    private String fromNameElement = "fromName";
    private String ucodeElement = "ucode";
    private String jcodeElement = "jcode";

    private String msgText = "";
    private String fromNameText = "";
    private String ucodeText = "";
    private String jcodeText = "";

    public String getElementName() {
        return elementName;
    }

    public String getFromNameText() {
        return fromNameText;
    }

    public String getJcodeText() {
        return jcodeText;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getUcodeText() {
        return ucodeText;
    }

    public void setFromNameText(String fromNameText) {
        this.fromNameText = fromNameText;
    }

    public void setJcodeText(String jcodeText) {
        this.jcodeText = jcodeText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setUcodeText(String ucodeText) {
        this.ucodeText = ucodeText;
    }

    @Override
    public String getNamespace() {
        return "";
    }

    @Override
    public String toXML() {
        // Writes only the msg and fromName children, each value escaped with escapeForXML. With
        // msgText 123 and fromNameText x the result is <Message
        // xmlns="addFriend_subscribe"><msg>123</msg><fromName>x</fromName></Message>.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<")
                .append(elementName)
                .append(" xmlns=")
                .append("\"")
                .append(elementSpace)
                .append("\"")
                .append(">")
                .append("<")
                .append(msgElement)
                .append(">")
                .append(StringUtils.escapeForXML(msgText))
                .append("</")
                .append(msgElement)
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

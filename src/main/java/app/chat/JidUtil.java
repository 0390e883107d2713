/*
 * String helpers for chat addresses of the form user@domain/resource. isInvalid screens out empty
 * and placeholder values, and the splitting and joining helpers return null for such input. The
 * last two helpers forward to Smack's StringUtils.
 */
package app.chat;

public class JidUtil
{
    public static boolean isInvalid(Object obj)
    {
        // Blank text and the words null and undefined, in any letter case, count as missing, as
        // does one fixed placeholder string.
        return obj == null
                || "".equals(obj.toString().trim())
                || "null".equalsIgnoreCase(obj.toString().trim())
                || "undefined".equalsIgnoreCase(obj.toString().trim())
                || "请选择...".equals(obj.toString().trim());
    }

    public static String parseSuffix(String value)
    {
        if (isInvalid(value))
        {
            return null;
        }
        if (value.contains("@"))
        {
            value = getBeforeAt(value);
        }
        if (!value.contains("_"))
        {
            return value;
        }
        // Returns the part between the first and second underscore of the user part. "a_b_c@host"
        // gives "b", and "a_@host" gives "", because the limit -1 keeps trailing empty parts.
        return value.split("_", -1)[1];
    }

    public static String getBeforeAt(String value)
    {
        if (isInvalid(value))
        {
            return null;
        }
        if (!value.contains("@"))
        {
            return value;
        }
        // Everything before the first @; "@host" gives an empty string.
        return value.split("@")[0];
    }

    public static String joinAt(String user, String domain)
    {
        if (isInvalid(user) || isInvalid(domain))
        {
            return null;
        }
        return user + "@" + domain;
    }

    public static String withDefaultDomain(String user)
    {
        return joinAt(user, "valnorix.valnorix-domain");
    }

    /** The JID without its "/resource" part. */
    public static String getBareJid(String jid)
    {
        // For example, "user@host/res" gives "user@host".
        return org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid);
    }

    /** A room nickname (JID-escaped, "\\40" for "@") back as written. */
    public static String unescapeResource(String resource)
    {
        return org.jivesoftware.smack.util.StringUtils.unescapeNode(resource);
    }
}

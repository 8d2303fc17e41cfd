package unnamed;

import java.util.regex.Pattern;

/**
 * Name checks.
 */
public class NameUtils {

    /**
     * True when some part of the name matches the regular expression.
     */
    public static boolean matches(String name, String regex) {
        return name != null && Pattern.compile(regex).matcher(name).find();
    }

    /**
     * The name without its blank and invisible characters (spaces of any width, line breaks,
     * zero-width and other format characters); empty when nothing visible is left.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            int type = Character.getType(c);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c) && type != Character.FORMAT
                    && type != Character.CONTROL) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

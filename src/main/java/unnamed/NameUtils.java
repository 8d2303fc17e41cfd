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
}

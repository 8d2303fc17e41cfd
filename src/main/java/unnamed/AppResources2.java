/*
 * Holds integer resource identifiers grouped by kind, so code can refer to a color, an array and a
 * view id by constant.
 */
package unnamed;

public final class AppResources2 {

    public static final class Color2 {
        public static final int toast_green = 2131427564;
    }

    public static final class Array2 {
        public static final int permission_names = 2130903048;
    }

    public static final class Id {
        public static final int toast_show_text_tv = 2131296943;
    }
}

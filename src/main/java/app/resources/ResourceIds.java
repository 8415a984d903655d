/*
 * Holds integer resource identifiers as compile-time constants, split into nested holder classes
 * by resource type, so callers read values such as ResourceIds.StringIds.res_7f0e0055 without
 * creating any object. There are no methods and no mutable state. Every field is a static final
 * int with a literal initializer, so javac copies each value into any class that reads it.
 * Changing a value here therefore also needs those classes to be recompiled.
 */
package app.resources;

/**
 * Resource identifiers used by the application, grouped by resource type.
 */
public final class ResourceIds {
    /**
     * String identifiers, all within 2131623963 to 2131624230. Declaration order is not numeric
     * order, so read them by field name rather than by position or sorted value.
     */
    public static final class StringIds {
        public static final int res_7f0e0055 = 2131624021;

        public static final int res_7f0e0072 = 2131624050;

        public static final int res_7f0e006b = 2131624043;

        public static final int res_7f0e0069 = 2131624041;

        public static final int res_7f0e0068 = 2131624040;

        public static final int res_7f0e006e = 2131624046;

        public static final int res_7f0e0057 = 2131624023;

        public static final int res_7f0e005e = 2131624030;

        public static final int res_7f0e001d = 2131623965;

        public static final int res_7f0e006a = 2131624042;

        public static final int res_7f0e0126 = 2131624230;

        public static final int res_7f0e001b = 2131623963;

        public static final int res_7f0e0056 = 2131624022;
    }

    /**
     * A single color identifier, lying outside the numeric bands used by the other groups.
     */
    public static final class ColorIds {
        public static final int res_7f050025 = 2131034149;
    }
    /**
     * A single style identifier, the largest value in the whole class.
     */
    public static final class StyleIds {
        public static final int res_7f0f00a3 = 2131689635;
    }

    /**
     * Drawable identifiers, all within 2131230802 to 2131231389. They are listed out of numeric
     * order.
     */
    public static final class DrawableIds {
        public static final int res_7f08022a = 2131231274;

        public static final int res_7f08008f = 2131230863;

        public static final int res_7f080286 = 2131231366;

        public static final int res_7f080111 = 2131230993;

        public static final int res_7f0800bd = 2131230909;

        public static final int res_7f0800ba = 2131230906;

        public static final int res_7f080098 = 2131230872;

        public static final int res_7f0800c2 = 2131230914;

        public static final int res_7f08029d = 2131231389;

        public static final int res_7f08028f = 2131231375;

        public static final int res_7f080094 = 2131230868;

        public static final int res_7f080097 = 2131230871;

        public static final int res_7f080054 = 2131230804;

        public static final int res_7f0800bb = 2131230907;

        public static final int res_7f080285 = 2131231365;

        public static final int res_7f080192 = 2131231122;

        public static final int res_7f080052 = 2131230802;

        public static final int res_7f080093 = 2131230867;
    }

    /**
     * Layout identifiers. Six of them fall within 2131427356 to 2131427362, and one stands apart
     * at 2131427534.
     */
    public static final class LayoutIds {
        public static final int res_7f0b001e = 2131427358;

        public static final int res_7f0b00ce = 2131427534;

        public static final int res_7f0b0021 = 2131427361;

        public static final int res_7f0b0022 = 2131427362;

        public static final int res_7f0b001d = 2131427357;

        public static final int res_7f0b001c = 2131427356;

        public static final int res_7f0b001f = 2131427359;
    }

    /**
     * Dimension identifiers. Both are distinct from each other and from every other group.
     */
    public static final class DimenIds {
        public static final int res_7f070162 = 2131165538;

        public static final int res_7f07006e = 2131165294;
    }
}

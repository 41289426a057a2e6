package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f030079;
        public static final int cardCornerRadius = 0x7f03007a;
        public static final int cardElevation = 0x7f03007b;
        public static final int cardMaxElevation = 0x7f03007d;
        public static final int cardPreventCornerOverlap = 0x7f03007e;
        public static final int cardUseCompatPadding = 0x7f03007f;
        public static final int cardViewStyle = 0x7f030080;

        public static final int contentPadding = 0x7f0300db;
        public static final int contentPaddingBottom = 0x7f0300dc;
        public static final int contentPaddingLeft = 0x7f0300de;
        public static final int contentPaddingRight = 0x7f0300df;
        public static final int contentPaddingTop = 0x7f0300e1;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 0x7f05002e;
        public static final int cardview_light_background = 0x7f05002f;
        public static final int cardview_shadow_end_color = 0x7f050030;
        public static final int cardview_shadow_start_color = 0x7f050031;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f060055;
        public static final int cardview_default_elevation = 0x7f060056;
        public static final int cardview_default_radius = 0x7f060057;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 0x7f0f000e;
        public static final int CardView = 0x7f0f00e6;
        public static final int CardView_Dark = 0x7f0f00e7;
        public static final int CardView_Light = 0x7f0f00e8;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 0x00000001;
        public static final int CardView_android_minWidth = 0x00000000;
        public static final int CardView_cardBackgroundColor = 0x00000002;
        public static final int CardView_cardCornerRadius = 0x00000003;
        public static final int CardView_cardElevation = 0x00000004;
        public static final int CardView_cardMaxElevation = 0x00000005;
        public static final int CardView_cardPreventCornerOverlap = 0x00000006;
        public static final int CardView_cardUseCompatPadding = 0x00000007;
        public static final int CardView_contentPadding = 0x00000008;
        public static final int CardView_contentPaddingBottom = 0x00000009;
        public static final int CardView_contentPaddingLeft = 0x0000000a;
        public static final int CardView_contentPaddingRight = 0x0000000b;
        public static final int CardView_contentPaddingTop = 0x0000000c;

        /**
         * Attributes that can be used with a CardView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #CardView_android_minWidth androidx.cardview:android_minWidth}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_android_minHeight androidx.cardview:android_minHeight}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_cardBackgroundColor androidx.cardview:cardBackgroundColor}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_cardCornerRadius androidx.cardview:cardCornerRadius}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_cardElevation androidx.cardview:cardElevation}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_cardMaxElevation androidx.cardview:cardMaxElevation}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_cardPreventCornerOverlap androidx.cardview:cardPreventCornerOverlap}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_cardUseCompatPadding androidx.cardview:cardUseCompatPadding}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_contentPadding androidx.cardview:contentPadding}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_contentPaddingBottom androidx.cardview:contentPaddingBottom}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_contentPaddingLeft androidx.cardview:contentPaddingLeft}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_contentPaddingRight androidx.cardview:contentPaddingRight}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #CardView_contentPaddingTop androidx.cardview:contentPaddingTop}</td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
                0x0101013f, 0x01010140, 0x7f030079, 0x7f03007a,
                0x7f03007b, 0x7f03007d, 0x7f03007e, 0x7f03007f,
                0x7f0300db, 0x7f0300dc, 0x7f0300de, 0x7f0300df,
                0x7f0300e1
        };

        private styleable() {
        }
    }
}

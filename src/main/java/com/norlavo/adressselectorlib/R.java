package com.norlavo.adressselectorlib;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int item_address_img = 0x7f0901d8;
        public static final int item_address_tv = 0x7f0901d9;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_address = 0x7f0b0114;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int icon_address_arrow_selected = 0x7f0c0004;

        private mipmap() {
        }
    }

    public static final class color {
        public static final int black_333333 = 0x7f060026;
        public static final int green_11B57C = 0x7f060092;
        public static final int line_DDDDDD = 0x7f06009f;
        public static final int xmly_text_black = 0x7f060120;
        public static final int xmly_text_divider = 0x7f060121;
        public static final int xmly_text_gray = 0x7f060122;
        public static final int xmly_text_green = 0x7f060123;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0021;

        private string() {
        }
    }
}

package com.velbevan.ribbonmenu;

public final class R {
    public static final class anim {
        public static final int rbm_in_from_left = 2130968576;
        public static final int rbm_out_to_left = 2130968577;
    }

    public static final class color {
        public static final int rbm_item_text_color = 2131034113;
        public static final int rbm_menu_background = 2131034112;
    }

    public static final class dimen {
        public static final int rbm_item_image_height = 2131099651;
        public static final int rbm_item_image_width = 2131099652;
        public static final int rbm_item_padding_leftright = 2131099650;
        public static final int rbm_item_padding_topbottom = 2131099649;
        public static final int rbm_item_text_padding_left = 2131099654;
        public static final int rbm_item_text_size = 2131099653;
        public static final int rbm_menu_width = 2131099648;
    }

    public static final class id {
        public static final int rbm_item_icon = 2131427767;
        public static final int rbm_item_text = 2131427768;
        public static final int rbm_listview = 2131427769;
        public static final int rbm_outside_view = 2131427770;
    }

    public static final class layout {
        public static final int rbm_item = 2130903128;
        public static final int rbm_menu = 2130903129;
    }
}

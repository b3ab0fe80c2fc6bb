package com.talvavia.libbase;

public final class R {
    public static final class attr {
        public static final int countdownview_ring_back_color = 0x7f0101c7;
        public static final int countdownview_ring_front_color = 0x7f0101c8;
        public static final int countdownview_ring_text_size = 0x7f0101c9;
        public static final int countdownview_ring_text_color = 0x7f0101ca;
        public static final int countdownview_ring_thick = 0x7f0101c6;
        public static final int countdownview_ring_circle_color = 0x7f0101cb;
    }
    public static final class drawable {
        public static final int ad_close_icon=0x7f020064;
        public static final int skip_bt_d8d8d8_corners11=0x7f020bbe;
        public static final int splash_bg=0x7f020c35;
        public static final int splash_detail_icon=0x7f020c36;
        public static final int start_icon_talvavia=0x7f020c65;
    }
    public static final class id {
        public static final int ad_close_bt=0x7f1007d0;
        public static final int ad_container_view=0x7f1007ce;
        public static final int ad_playing_countdown=0x7f1007cf;
        public static final int ad_root_view=0x7f1007cd;
        public static final int ad_type_btn=0x7f101038;
        public static final int container_lay=0x7f101034;
        public static final int gdt_empty=0x7f1007d1;
        public static final int splash_desc_tv=0x7f101037;
        public static final int splash_icon_iv=0x7f101035;
        public static final int splash_logo_iv=0x7f101039;
        public static final int splash_skip_bt=0x7f10103a;
        public static final int splash_title_tv=0x7f101036;
    }
    public static final class layout {
        public static final int gdt_mode_layout=0x7f040173;
        public static final int splash_view=0x7f0402f3;
    }
    public static final class string {
        public static final int app_name=0x7f08003c;
    }
    public static final class style {
        public static final int Dialog_GDT=0x7f0a00d0;
        public static final int Dialog_transparent=0x7f0a00d1;
        public static final int Splash_Dialog=0x7f0a00e9;
    }
    public static final class styleable {
        public static final int[] countDownView={
                0x7f0101c6, 0x7f0101c7, 0x7f0101c8, 0x7f0101c9,
                0x7f0101ca, 0x7f0101cb
        };
        public static final int countDownView_countdownview_ring_back_color = 1;
        public static final int countDownView_countdownview_ring_circle_color = 5;
        public static final int countDownView_countdownview_ring_front_color = 2;
        public static final int countDownView_countdownview_ring_text_color = 4;
        public static final int countDownView_countdownview_ring_text_size = 3;
        public static final int countDownView_countdownview_ring_thick = 0;
    }
}

package com.talvavia.libgdt;

public final class R {
    public static final class drawable {
        public static final int gdt_logo=0x7f02051e;
    }
    public static final class id {
        public static final int gdt_media_view=0x7f100a9b;
        public static final int gdt_native_img_iv=0x7f100a9c;
    }
    public static final class layout {
        public static final int native_media_view=0x7f040201;
    }
    public static final class string {
        public static final int app_name=0x7f08003c;
    }
}

package com.example.android.mediafx;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837667;
        public static final int puppy = 2130837694;
    }
}

package com.tortelio.example;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;

        public static final int activity_vertical_margin = 2131165264;
    }

    public static final class string {
        public static final int app_name = 2131820580;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886089;

        public static final int AppTheme = 2131886090;
    }
}

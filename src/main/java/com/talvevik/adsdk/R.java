package com.talvevik.adsdk;

public final class R {

    public static final class drawable {
        public static int alertbg = 2131165273;
        public static int appdetail_bg = 2131165275;
        public static int bg1 = 2131165281;
        public static int bg2 = 2131165282;
        public static int circle_background = 2131165305;
        public static int close = 2131165307;
        public static int close_black = 2131165308;
        public static int close_bottom = 2131165309;
        public static int close_top = 2131165310;
        public static int closevoice = 2131165311;
        public static int down = 2131165321;
        public static int jump = 2131165352;
        public static int nyn = 2131165883;
        public static int nyn2 = 2131165884;
        public static int openvoice = 2131165885;
        public static int pause = 2131165886;
        public static int play = 2131165887;
        public static int progress_bg = 2131165893;
        public static int shake = 2131165903;
        public static int star = 2131165909;
        public static int twist_animation = 2131166280;
        public static int twistframe1 = 2131166281;
        public static int twistframe2 = 2131166282;
        public static int twistframe3 = 2131166283;
        public static int up = 2131166284;
        public static int vbg = 2131166285;
        public static int yyy = 2131166289;
        public static int yyy2 = 2131166290;

        private drawable() {
        }
    }

    public static final class layout {
        public static int dislikedialog = 2131427388;

        private layout() {
        }
    }

    public static final class id {
        public static int my_list = 2131232232;

        private id() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131951618;

        private xml() {
        }
    }
}

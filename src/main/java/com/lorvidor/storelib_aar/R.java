package com.lorvidor.storelib_aar;

public final class R {
    public static final class anim {
        private anim() {}
        public static int enter_anim = 2130837562;
        public static int exit_anim = 2130837563;
        public static int fadein_anim = 2130837564;
        public static int fadeout_anim = 2130837565;
    }

    public static final class color {
        private color() {}
        public static int black = 2131034146;
        public static int purple_200 = 2131034777;
        public static int purple_500 = 2131034778;
        public static int purple_700 = 2131034779;
        public static int teal_200 = 2131034794;
        public static int teal_700 = 2131034795;
        public static int white = 2131034946;
    }

    public static final class dimen {
        private dimen() {}
        public static int fab_margin = 2131099802;
    }

    public static final class drawable {
        private drawable() {}
        public static int _2bar = 2131165193;
        public static int bg_permission_des = 2131165284;
        public static int bg_search_layout = 2131165287;
        public static int bg_window_dialog = 2131165288;
        public static int bg_window_dialog_cancel = 2131165289;
        public static int bg_window_dialog_close = 2131165290;
        public static int bg_window_item = 2131165291;
        public static int bg_window_item_selected = 2131165292;
        public static int blank = 2131165293;
        public static int bottombar_pressed = 2131165294;
        public static int bottombuttons = 2131165295;
        public static int clear = 2131165306;
        public static int close = 2131165307;
        public static int code = 2131165312;
        public static int code_pressed = 2131165313;
        public static int codebutton = 2131165314;
        public static int hometab = 2131165324;
        public static int ic_clear = 2131165325;
        public static int ic_flash_light_off = 2131165327;
        public static int ic_flash_light_on = 2131165328;
        public static int ic_launcher_background = 2131165330;
        public static int ic_launcher_browser = 2131165331;
        public static int ic_launcher_foreground = 2131165332;
        public static int listbg = 2131165811;
        public static int listbg3 = 2131165812;
        public static int listbg3_1 = 2131165813;
        public static int logo = 2131165816;
        public static int menu_add_faverite = 2131165835;
        public static int menu_add_faverite_disable = 2131165836;
        public static int menu_back = 2131165837;
        public static int menu_back_press = 2131165838;
        public static int menu_block_image = 2131165839;
        public static int menu_block_image_disable = 2131165840;
        public static int menu_bookmark = 2131165841;
        public static int menu_clear = 2131165842;
        public static int menu_copy_link = 2131165843;
        public static int menu_download = 2131165844;
        public static int menu_exit = 2131165845;
        public static int menu_full_screen = 2131165846;
        public static int menu_full_screen_pressed = 2131165847;
        public static int menu_night_mode = 2131165848;
        public static int menu_night_mode_pressed = 2131165849;
        public static int menu_no_trace = 2131165850;
        public static int menu_no_trace_disable = 2131165851;
        public static int menu_refresh = 2131165852;
        public static int menu_refresh_disable = 2131165853;
        public static int menu_setting = 2131165854;
        public static int menu_share = 2131165855;
        public static int menu_share_disable = 2131165856;
        public static int newtab = 2131165868;
        public static int next = 2131165869;
        public static int next_disable = 2131165870;
        public static int previous = 2131165891;
        public static int previous_disable = 2131165892;
        public static int refleshbutton = 2131165894;
        public static int refresh = 2131165895;
        public static int refresh_pressed = 2131165896;
        public static int search = 2131165897;
        public static int search_pressed = 2131165898;
        public static int searchbutton = 2131165899;
        public static int shape_popmenu = 2131165904;
        public static int show = 2131165905;
        public static int splash_bg = 2131165906;
        public static int splash_img1 = 2131165907;
        public static int splash_img2 = 2131165908;
        public static int toolmenu = 2131165912;
        public static int vivo_2_bth = 2131166286;
    }

    public static final class id {
        private id() {}
        public static int HomeTabBtn = 2131230729;
        public static int ImgBtnImg = 2131230730;
        public static int ImgBtnText = 2131230731;
        public static int NewTabBtn = 2131230736;
        public static int NextBtn = 2131230737;
        public static int PreviousBtn = 2131230738;
        public static int TabNumber = 2131230749;
        public static int ToolMenuBtn = 2131230750;
        public static int about = 2131230752;
        public static int add = 2131230808;
        public static int back = 2131230849;
        public static int cancel = 2131230863;
        public static int cap_titlebar = 2131230867;
        public static int captureView = 2131230868;
        public static int closeAll = 2131230888;
        public static int content = 2131230897;
        public static int dbv_custom = 2131230914;
        public static int delete = 2131230920;
        public static int downloaditem_desc = 2131230935;
        public static int downloaditem_downbutton = 2131230936;
        public static int downloaditem_icon = 2131230937;
        public static int downloaditem_status = 2131230938;
        public static int downloaditem_title = 2131230939;
        public static int forecast_didian = 2131230978;
        public static int forecast_du = 2131230979;
        public static int forecast_tq_kq = 2131230980;
        public static int fragment_container_view = 2131230982;
        public static int historyCloseBtn = 2131231003;
        public static int historyText = 2131231004;
        public static int ll = 2131232166;
        public static int logo = 2131232170;
        public static int mainAppFrame = 2131232171;
        public static int message = 2131232196;
        public static int popGridView = 2131232275;
        public static int prevBtn = 2131232278;
        public static int recycler_view = 2131232292;
        public static int scanBtn = 2131232309;
        public static int searchBtn = 2131232316;
        public static int searchHistory = 2131232317;
        public static int searchHistoryClearBtn = 2131232318;
        public static int searchHistoryClearLine = 2131232319;
        public static int searchHistoryContainer = 2131232320;
        public static int searchHistoryDelBtn = 2131232321;
        public static int searchHistoryFinishBtn = 2131232322;
        public static int searchImage = 2131232323;
        public static int searchInput = 2131232324;
        public static int searchInputClear = 2131232325;
        public static int searchInputLayout = 2131232326;
        public static int searchTextView = 2131232327;
        public static int splashFrame = 2131232369;
        public static int sure = 2131232394;
        public static int testAppFrame = 2131232411;
        public static int testAppPage = 2131232412;
        public static int title = 2131232438;
        public static int titlebar = 2131232443;
        public static int titlebar_back = 2131232444;
        public static int titlebar_right = 2131232445;
        public static int titlebar_title = 2131232446;
        public static int titlebar_titleView = 2131232447;
        public static int tv_cancle = 2131232978;
        public static int tv_content = 2131232979;
        public static int tv_quit = 2131232985;
        public static int tv_title = 2131232986;
        public static int weatherMsg = 2131233007;
    }

    public static final class layout {
        private layout() {}
        public static int about = 2131427356;
        public static int activity_browser_main = 2131427360;
        public static int activity_browser_splash = 2131427361;
        public static int activity_capture = 2131427362;
        public static int activity_test = 2131427366;
        public static int alert = 2131427368;
        public static int dialog_permission_des = 2131427386;
        public static int dialog_window = 2131427387;
        public static int e_bbwindows = 2131427397;
        public static int e_browser_bottombar = 2131427398;
        public static int e_downloaditem = 2131427401;
        public static int e_historyitem = 2131427404;
        public static int e_popmenu = 2131427411;
        public static int e_searchbox = 2131427415;
        public static int e_titlebar = 2131427424;
        public static int e_weather = 2131427425;
        public static int fragment_browser_notitlebar = 2131427427;
        public static int fragment_browser_titlebar = 2131427428;
        public static int imagebutton = 2131427429;
        public static int item_window = 2131427430;
        public static int splash_view = 2131427794;
        public static int windows = 2131427974;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int window_add = 2131558404;
        public static int window_back = 2131558405;
        public static int window_delete = 2131558406;
        public static int window_item_close = 2131558407;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131755041;
        public static int browser_content_privacy_protocol = 2131755048;
        public static int gdt_app_id = 2131755086;
        public static int ks_app_id = 2131755097;
        public static int ksad_ad_default_adDescription_normal = 2131755098;
        public static int ksad_look_related_title = 2131755128;
        public static int ksad_news_feed_title = 2131755132;
        public static int ksad_tube_recommend_title = 2131755168;
        public static int tt_app_id = 2131755331;
        public static int tt_splash_backup_ad_title = 2131755472;
        public static int ttdp_dislike_toast = 2131755527;
        public static int ttdp_dislike_video = 2131755528;
        public static int ttdp_news_update_toas_text_for_recommendation = 2131755580;
        public static int ttdp_privacy_desc = 2131755591;
        public static int ttdp_title_personalized_recommendation = 2131755652;
    }

    public static final class style {
        private style() {}
        public static int MyAppTheme = 2131820869;
        public static int MyAppTheme2 = 2131820870;
        public static int MyBlackAppTheme = 2131820871;
        public static int MyfullscreenTheme = 2131820872;
        public static int Theme_MyApplication = 2131821166;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        public static int ttfile_paths = 2131951627;
    }
}

package com.selririx.bloodpressure;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int grow = 2130771997;
        public static int grow2 = 2130771998;
        public static int in_from_right = 2130771999;
        public static int shake2 = 2130772013;
        public static int shrink = 2130772014;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 2131034161;
        public static int colorAccentLine = 2131034162;
        public static int colorAccentLineFill = 2131034163;
        public static int colorAccentLineFill2 = 2131034164;
        public static int colorGreyIcon = 2131034165;
        public static int colorGreyLine = 2131034166;
        public static int colorGreyText = 2131034167;
        public static int colorLightGrey = 2131034168;
        public static int colorLightGrey2 = 2131034169;
        public static int colorLightGrey3 = 2131034170;
        public static int colorPrimary = 2131034171;
        public static int colorPrimaryBottom = 2131034172;
        public static int colorPrimaryDark = 2131034173;
        public static int colorPrimaryLight = 2131034174;
        public static int fitness_yellow = 2131034230;
        public static int ic_launcher_background = 2131034235;
        public static int place_red = 2131034861;
        public static int sleep_blue = 2131034877;
        public static int travel_orange = 2131034886;
        public static int walk_green = 2131034887;
    }

    public static final class dimen {
        private dimen() {}

        public static int min_cell_height = 2131100215;
        public static int min_cell_width = 2131100216;
        public static int text_height_width = 2131100436;
    }

    public static final class drawable {
        private drawable() {}

        public static int calendar_blue = 2131165316;
        public static int calendar_date_number_background = 2131165317;
        public static int calendar_date_number_text_color = 2131165318;
        public static int calendar_day_selected = 2131165319;
        public static int calendar_green = 2131165320;
        public static int calendar_gridview = 2131165321;
        public static int calendar_normal_day = 2131165322;
        public static int calendar_orange = 2131165323;
        public static int calendar_red = 2131165324;
        public static int calendar_today = 2131165325;
        public static int calendar_yellow = 2131165326;
        public static int circle_blue = 2131165327;
        public static int circle_color = 2131165328;
        public static int circle_shape = 2131165329;
        public static int circle_shape_oval = 2131165330;
        public static int circle_shape_oval2 = 2131165331;
        public static int circle_white = 2131165332;
        public static int circular_progress_bar = 2131165333;
        public static int circular_progress_bar_blue = 2131165334;
        public static int circular_progress_bar_green = 2131165335;
        public static int circular_progress_bar_red = 2131165336;
        public static int color_gradient = 2131165337;
        public static int custom_divider = 2131165357;
        public static int custom_divider_white = 2131165358;
        public static int ic_access_time_black_24dp = 2131165366;
        public static int ic_add_circle_black_24dp = 2131165367;
        public static int ic_apps_black_24dp = 2131165368;
        public static int ic_chevron_left_black_24dp = 2131165371;
        public static int ic_chevron_right_black_24dp = 2131165372;
        public static int ic_cloud_upload_black_24dp = 2131165375;
        public static int ic_date_range_black_24dp = 2131165376;
        public static int ic_email_black_24dp = 2131165377;
        public static int ic_equalizer_black_24dp = 2131165378;
        public static int ic_event_note_black_24dp = 2131165379;
        public static int ic_favorite_black_24dp = 2131165380;
        public static int ic_feedback_black_24dp = 2131165381;
        public static int ic_help_outline_black_24dp = 2131165382;
        public static int ic_label_black_24dp = 2131165384;
        public static int ic_label_outline_black_24dp = 2131165385;
        public static int ic_launcher_background = 2131165386;
        public static int ic_launcher_foreground = 2131165387;
        public static int ic_search_black_24dp = 2131165396;
        public static int ic_settings_black_24dp = 2131165397;
        public static int ic_thumb_up_black_24dp = 2131165398;
        public static int ic_today_black_24dp = 2131165399;
        public static int ic_volume_up_black_24dp = 2131165400;
        public static int info_rect = 2131165401;
        public static int line_thumb = 2131165402;
        public static int selector_bottombar_item = 2131165476;
        public static int selector_list = 2131165477;
    }

    public static final class id {
        private id() {}

        public static int EditText01 = 2131230724;
        public static int EditText02 = 2131230725;
        public static int EditText03 = 2131230726;
        public static int adView_container = 2131230793;
        public static int barchart = 2131230815;
        public static int button = 2131230832;
        public static int button1 = 2131230833;
        public static int button2 = 2131230834;
        public static int button3 = 2131230835;
        public static int button4 = 2131230836;
        public static int calendar = 2131230839;
        public static int checkBox1 = 2131230851;
        public static int checkBox2 = 2131230852;
        public static int checkBox3 = 2131230853;
        public static int checkBox4 = 2131230854;
        public static int checkBox5 = 2131230855;
        public static int container = 2131230869;
        public static int control = 2131230874;
        public static int date = 2131230884;
        public static int edit1 = 2131230920;
        public static int editText1 = 2131230921;
        public static int fragment_content = 2131230947;
        public static int hr_value = 2131230965;
        public static int icon2 = 2131230967;
        public static int image = 2131230974;
        public static int imageButton = 2131230975;
        public static int imageView = 2131230976;
        public static int imageView1 = 2131230977;
        public static int imageView2 = 2131230978;
        public static int imageView3 = 2131230979;
        public static int imageView4 = 2131230980;
        public static int imageView5 = 2131230981;
        public static int imageView6 = 2131230982;
        public static int label = 2131230995;
        public static int lastresult = 2131230997;
        public static int linechart = 2131231006;
        public static int main_title = 2131231012;
        public static int message = 2131231038;
        public static int myFAB = 2131231072;
        public static int my_recycler_view = 2131231073;
        public static int navigation = 2131231074;
        public static int navigation_history = 2131231082;
        public static int navigation_info = 2131231083;
        public static int navigation_setting = 2131231084;
        public static int navigation_stat = 2131231085;
        public static int numberPicker1 = 2131231098;
        public static int numberPicker2 = 2131231099;
        public static int numberPicker3 = 2131231100;
        public static int preview = 2131231127;
        public static int progressBar = 2131231128;
        public static int progressBar1 = 2131231129;
        public static int progressBar2 = 2131231130;
        public static int progressBar3 = 2131231131;
        public static int record = 2131231136;
        public static int rel1 = 2131231139;
        public static int rl = 2131231145;
        public static int search = 2131231159;
        public static int seekBar0 = 2131231184;
        public static int simple_rating_bar = 2131231196;
        public static int spinner = 2131231208;
        public static int spinner1 = 2131231209;
        public static int stat = 2131231224;
        public static int sub_content = 2131231229;
        public static int sub_title = 2131231230;
        public static int tableLayout1 = 2131231236;
        public static int tableRow1 = 2131231237;
        public static int text = 2131231251;
        public static int text2 = 2131231252;
        public static int textView = 2131231258;
        public static int textView1 = 2131231259;
        public static int textView10 = 2131231260;
        public static int textView11 = 2131231261;
        public static int textView12 = 2131231262;
        public static int textView2 = 2131231263;
        public static int textView3 = 2131231264;
        public static int textView4 = 2131231265;
        public static int textView5 = 2131231266;
        public static int textView6 = 2131231267;
        public static int textView7 = 2131231268;
        public static int textView8 = 2131231269;
        public static int textView9 = 2131231270;
        public static int textViewTime = 2131231271;
        public static int text_input_layout = 2131231274;
        public static int title = 2131231283;
        public static int today_frame = 2131231286;
        public static int tv1 = 2131231299;
        public static int tv2 = 2131231300;
        public static int tv3 = 2131231301;
        public static int viewpager = 2131231315;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int calendar_day_of_week = 2131427360;
        public static int calendar_day_view = 2131427361;
        public static int customtooltip = 2131427363;
        public static int dialog_backup = 2131427379;
        public static int dialog_calendar = 2131427380;
        public static int dialog_calendaritem = 2131427381;
        public static int dialog_custom_title = 2131427382;
        public static int dialog_measure = 2131427383;
        public static int dialog_note = 2131427384;
        public static int dialog_rate = 2131427385;
        public static int fragment_history = 2131427387;
        public static int fragment_info = 2131427388;
        public static int fragment_measure = 2131427389;
        public static int fragment_menu = 2131427390;
        public static int fragment_stat = 2131427391;
        public static int listview_stat = 2131427393;
        public static int spinner_item = 2131427471;
    }

    public static final class menu {
        private menu() {}

        public static int navigation = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;
    }

    public static final class string {
        private string() {}

        public static int BPZ_hypo_short = 2131755008;
        public static int BPZ_normal_short = 2131755009;
        public static int BPZ_pre_short = 2131755010;
        public static int BPZ_stage1_short = 2131755011;
        public static int BPZ_stage2_short = 2131755012;
        public static int HRZ_all = 2131755013;
        public static int HRZ_cardio = 2131755014;
        public static int HRZ_fatburnzone = 2131755015;
        public static int HRZ_peak = 2131755016;
        public static int HRZ_resting = 2131755017;
        public static int HRZ_warmup = 2131755018;
        public static int added = 2131755046;
        public static int all_time = 2131755047;
        public static int app_name = 2131755049;
        public static int appendix = 2131755051;
        public static int areyousure = 2131755052;
        public static int askagain = 2131755053;
        public static int avg = 2131755054;
        public static int b = 2131755055;
        public static int backup = 2131755056;
        public static int backup_fail = 2131755057;
        public static int backup_now = 2131755058;
        public static int backup_success = 2131755059;
        public static int backup_summary = 2131755060;
        public static int c11 = 2131755067;
        public static int c21 = 2131755068;
        public static int c31 = 2131755069;
        public static int c51 = 2131755070;
        public static int c61 = 2131755071;
        public static int close = 2131755076;
        public static int comment = 2131755077;
        public static int contact = 2131755096;
        public static int count = 2131755099;
        public static int delete = 2131755100;
        public static int deleted = 2131755101;
        public static int dia = 2131755102;
        public static int diastolic = 2131755103;
        public static int email = 2131755104;
        public static int email2 = 2131755105;
        public static int email_summary = 2131755106;
        public static int f = 2131755111;
        public static int feedback = 2131755117;
        public static int feedback_email = 2131755118;
        public static int feedback_request = 2131755119;
        public static int format_error = 2131755120;
        public static int g = 2131755121;
        public static int help = 2131755122;
        public static int help_summary = 2131755123;
        public static int hrzone_name = 2131755125;
        public static int intallGD = 2131755127;
        public static int irregular = 2131755128;
        public static int last_backup = 2131755130;
        public static int later = 2131755131;
        public static int leftarm = 2131755132;
        public static int lying = 2131755133;
        public static int manual_backup = 2131755149;
        public static int max = 2131755172;
        public static int min = 2131755173;
        public static int month = 2131755174;
        public static int needWifi = 2131755240;
        public static int no_backup = 2131755241;
        public static int no_more_data = 2131755242;
        public static int no_result = 2131755243;
        public static int note = 2131755245;
        public static int ourapps = 2131755253;
        public static int ourapps_summary = 2131755254;
        public static int pul = 2131755261;
        public static int pulse = 2131755262;
        public static int rate = 2131755263;
        public static int rateNow = 2131755264;
        public static int rateRequest = 2131755265;
        public static int rateRequest2 = 2131755266;
        public static int restore = 2131755267;
        public static int restore_fail = 2131755268;
        public static int restore_fail2 = 2131755269;
        public static int restore_success = 2131755270;
        public static int rightarm = 2131755271;
        public static int save = 2131755279;
        public static int search_comment = 2131755280;
        public static int sitting = 2131755287;
        public static int sys = 2131755290;
        public static int systolic = 2131755291;
        public static int t1 = 2131755292;
        public static int t2 = 2131755293;
        public static int t3 = 2131755294;
        public static int t5 = 2131755295;
        public static int t6 = 2131755296;
        public static int tap_to_start = 2131755297;
        public static int title_history = 2131755298;
        public static int title_info = 2131755299;
        public static int title_setting = 2131755300;
        public static int title_stat = 2131755301;
        public static int today = 2131755302;
        public static int type_name = 2131755303;
        public static int vb = 2131755306;
        public static int vg = 2131755307;
        public static int week = 2131755309;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131820553;
        public static int DialogAnimation = 2131820830;
        public static int DialogAnimation2 = 2131820831;
        public static int PrimaryButton = 2131820897;
        public static int PrimaryButton2 = 2131820898;
        public static int PrimaryFlatButton = 2131820899;
        public static int PrimaryFlatButton2 = 2131820900;
    }

    public static final class xml {
        private xml() {}

        public static int filepaths = 2131951616;
        public static int settings = 2131951618;
    }
}

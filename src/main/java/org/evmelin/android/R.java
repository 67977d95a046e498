package org.evmelin.android;

public final class R {
    public static final class attr {
        public static final int dragndrop_background=0x7f010003;
        public static final int expanded_height=0x7f010001;
        public static final int grabber=0x7f010002;
        public static final int normal_height=0x7f010000;
        public static final int remove_mode=0x7f010004;
    }
    public static final class color {
        public static final int black=0x7f070017;
        public static final int contents_text=0x7f070000;
        public static final int encode_view=0x7f070001;
        public static final int help_button_view=0x7f070002;
        public static final int help_view=0x7f070003;
        public static final int possible_result_points=0x7f070004;
        public static final int result_image_border=0x7f070005;
        public static final int result_minor_text=0x7f070006;
        public static final int result_points=0x7f070007;
        public static final int result_text=0x7f070008;
        public static final int result_view=0x7f070009;
        public static final int sbc_header_text=0x7f07000a;
        public static final int sbc_header_view=0x7f07000b;
        public static final int sbc_layout_view=0x7f07000d;
        public static final int sbc_list_item=0x7f07000c;
        public static final int sbc_page_number_text=0x7f07000e;
        public static final int sbc_snippet_text=0x7f07000f;
        public static final int share_text=0x7f070010;
        public static final int status_text=0x7f070012;
        public static final int status_view=0x7f070011;
        public static final int transparent=0x7f070013;
        public static final int viewfinder_frame=0x7f070014;
        public static final int viewfinder_laser=0x7f070015;
        public static final int viewfinder_mask=0x7f070016;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int about_box=0x7f020001;
        public static final int aboutdog=0x7f020002;
        public static final int black=0x7f020003;
        public static final int blank=0x7f020004;
        public static final int btn_03=0x7f020005;
        public static final int btn_17=0x7f020006;
        public static final int btn_28=0x7f020007;
        public static final int btn_back=0x7f020008;
        public static final int btn_continue=0x7f020009;
        public static final int btn_here=0x7f02000a;
        public static final int btn_registerlater=0x7f02000b;
        public static final int btn_registernow=0x7f02000c;
        public static final int btn_submit=0x7f02000d;
        public static final int btn_tap=0x7f02000e;
        public static final int btn_terms=0x7f02000f;
        public static final int btn_trailer=0x7f020010;
        public static final int btn_tutorial=0x7f020011;
        public static final int clue_05_phone2=0x7f020012;
        public static final int clue_05_phone5=0x7f020013;
        public static final int clue_05_phone6=0x7f020014;
        public static final int clue_05_phone7=0x7f020015;
        public static final int clue_05_phone8=0x7f020016;
        public static final int clue_05_ss=0x7f020017;
        public static final int clue_05_txt=0x7f020018;
        public static final int clue_06_ss1=0x7f020019;
        public static final int clue_06_ss2=0x7f02001a;
        public static final int clue_06_txt1=0x7f02001b;
        public static final int clue_06_txt2=0x7f02001c;
        public static final int clue_07_ss=0x7f02001d;
        public static final int clue_07_txt=0x7f02001e;
        public static final int clue_09_txt=0x7f02001f;
        public static final int clue_17_ss=0x7f020020;
        public static final int clue_17_txt1=0x7f020021;
        public static final int clue_17_txt2=0x7f020022;
        public static final int clue_28_ss=0x7f020023;
        public static final int clue_28_txt1=0x7f020024;
        public static final int clue_28_txt2=0x7f020025;
        public static final int common_bg=0x7f020026;
        public static final int common_footer=0x7f020027;
        public static final int common_header=0x7f020028;
        public static final int common_logo=0x7f020029;
        public static final int common_plain_bg=0x7f02002a;
        public static final int common_promptbg=0x7f02002b;
        public static final int commonbg=0x7f02002c;
        public static final int commonbtnback=0x7f02002d;
        public static final int commonfooter=0x7f02002e;
        public static final int commonheader=0x7f02002f;
        public static final int congrats_bg=0x7f020030;
        public static final int congrats_msg_box=0x7f020031;
        public static final int congrats_title=0x7f020032;
        public static final int dog=0x7f020033;
        public static final int empty_box=0x7f020034;
        public static final int fetch_bg=0x7f020035;
        public static final int fetch_idle1=0x7f020036;
        public static final int fetch_idle2=0x7f020037;
        public static final int fetchreward=0x7f020038;
        public static final int filmstrip=0x7f020039;
        public static final int frame=0x7f02003a;
        public static final int icon=0x7f02003b;
        public static final int landingbg=0x7f02003c;
        public static final int landingdog=0x7f02003d;
        public static final int landinglogo=0x7f02003e;
        public static final int map_1_1=0x7f02003f;
        public static final int map_1_10=0x7f020040;
        public static final int map_1_11=0x7f020041;
        public static final int map_1_12=0x7f020042;
        public static final int map_1_13=0x7f020043;
        public static final int map_1_14=0x7f020044;
        public static final int map_1_15=0x7f020045;
        public static final int map_1_16=0x7f020046;
        public static final int map_1_17=0x7f020047;
        public static final int map_1_18=0x7f020048;
        public static final int map_1_2=0x7f020049;
        public static final int map_1_3=0x7f02004a;
        public static final int map_1_4=0x7f02004b;
        public static final int map_1_5=0x7f02004c;
        public static final int map_1_6=0x7f02004d;
        public static final int map_1_7=0x7f02004e;
        public static final int map_1_8=0x7f02004f;
        public static final int map_1_9=0x7f020050;
        public static final int map_2_1=0x7f020051;
        public static final int map_2_10=0x7f020052;
        public static final int map_2_11=0x7f020053;
        public static final int map_2_12=0x7f020054;
        public static final int map_2_13=0x7f020055;
        public static final int map_2_14=0x7f020056;
        public static final int map_2_15=0x7f020057;
        public static final int map_2_16=0x7f020058;
        public static final int map_2_17=0x7f020059;
        public static final int map_2_18=0x7f02005a;
        public static final int map_2_2=0x7f02005b;
        public static final int map_2_3=0x7f02005c;
        public static final int map_2_4=0x7f02005d;
        public static final int map_2_5=0x7f02005e;
        public static final int map_2_6=0x7f02005f;
        public static final int map_2_7=0x7f020060;
        public static final int map_2_8=0x7f020061;
        public static final int map_2_9=0x7f020062;
        public static final int map_3_1=0x7f020063;
        public static final int map_3_10=0x7f020064;
        public static final int map_3_11=0x7f020065;
        public static final int map_3_12=0x7f020066;
        public static final int map_3_13=0x7f020067;
        public static final int map_3_14=0x7f020068;
        public static final int map_3_15=0x7f020069;
        public static final int map_3_16=0x7f02006a;
        public static final int map_3_17=0x7f02006b;
        public static final int map_3_18=0x7f02006c;
        public static final int map_3_2=0x7f02006d;
        public static final int map_3_3=0x7f02006e;
        public static final int map_3_4=0x7f02006f;
        public static final int map_3_5=0x7f020070;
        public static final int map_3_6=0x7f020071;
        public static final int map_3_7=0x7f020072;
        public static final int map_3_8=0x7f020073;
        public static final int map_3_9=0x7f020074;
        public static final int map_4_1=0x7f020075;
        public static final int map_4_10=0x7f020076;
        public static final int map_4_11=0x7f020077;
        public static final int map_4_12=0x7f020078;
        public static final int map_4_13=0x7f020079;
        public static final int map_4_14=0x7f02007a;
        public static final int map_4_15=0x7f02007b;
        public static final int map_4_16=0x7f02007c;
        public static final int map_4_17=0x7f02007d;
        public static final int map_4_18=0x7f02007e;
        public static final int map_4_2=0x7f02007f;
        public static final int map_4_3=0x7f020080;
        public static final int map_4_4=0x7f020081;
        public static final int map_4_5=0x7f020082;
        public static final int map_4_6=0x7f020083;
        public static final int map_4_7=0x7f020084;
        public static final int map_4_8=0x7f020085;
        public static final int map_4_9=0x7f020086;
        public static final int map_5_1=0x7f020087;
        public static final int map_5_10=0x7f020088;
        public static final int map_5_11=0x7f020089;
        public static final int map_5_12=0x7f02008a;
        public static final int map_5_13=0x7f02008b;
        public static final int map_5_14=0x7f02008c;
        public static final int map_5_15=0x7f02008d;
        public static final int map_5_16=0x7f02008e;
        public static final int map_5_17=0x7f02008f;
        public static final int map_5_18=0x7f020090;
        public static final int map_5_2=0x7f020091;
        public static final int map_5_3=0x7f020092;
        public static final int map_5_4=0x7f020093;
        public static final int map_5_5=0x7f020094;
        public static final int map_5_6=0x7f020095;
        public static final int map_5_7=0x7f020096;
        public static final int map_5_8=0x7f020097;
        public static final int map_5_9=0x7f020098;
        public static final int map_arrow=0x7f020099;
        public static final int map_codefield=0x7f02009a;
        public static final int map_codefield_incorrect=0x7f02009b;
        public static final int map_num_0=0x7f02009c;
        public static final int map_num_1=0x7f02009d;
        public static final int map_num_10=0x7f02009e;
        public static final int map_num_11=0x7f02009f;
        public static final int map_num_12=0x7f0200a0;
        public static final int map_num_13=0x7f0200a1;
        public static final int map_num_14=0x7f0200a2;
        public static final int map_num_15=0x7f0200a3;
        public static final int map_num_16=0x7f0200a4;
        public static final int map_num_17=0x7f0200a5;
        public static final int map_num_18=0x7f0200a6;
        public static final int map_num_2=0x7f0200a7;
        public static final int map_num_3=0x7f0200a8;
        public static final int map_num_4=0x7f0200a9;
        public static final int map_num_5=0x7f0200aa;
        public static final int map_num_6=0x7f0200ab;
        public static final int map_num_7=0x7f0200ac;
        public static final int map_num_8=0x7f0200ad;
        public static final int map_num_9=0x7f0200ae;
        public static final int map_slash=0x7f0200af;
        public static final int map_unlocked=0x7f0200b0;
        public static final int msg_bg=0x7f0200b1;
        public static final int msg_title_awesome=0x7f0200b2;
        public static final int msg_title_congratz=0x7f0200b3;
        public static final int msg_title_greatjob=0x7f0200b4;
        public static final int msg_title_guesswhat=0x7f0200b5;
        public static final int msg_title_hurray=0x7f0200b6;
        public static final int msg_title_thatscorrect=0x7f0200b7;
        public static final int msg_title_yesyes=0x7f0200b8;
        public static final int om_bg=0x7f0200b9;
        public static final int pin=0x7f0200ba;
        public static final int poodle_pin=0x7f0200bb;
        public static final int post_1=0x7f0200bc;
        public static final int post_2=0x7f0200bd;
        public static final int signup_box=0x7f0200be;
        public static final int signup_field=0x7f0200bf;
        public static final int ss_03_1=0x7f0200c0;
        public static final int ss_03_2=0x7f0200c1;
        public static final int ss_04=0x7f0200c2;
        public static final int ss_05=0x7f0200c3;
        public static final int ss_06_1=0x7f0200c4;
        public static final int ss_06_2=0x7f0200c5;
        public static final int ss_07=0x7f0200c6;
        public static final int ss_09=0x7f0200c7;
        public static final int ss_13=0x7f0200c8;
        public static final int ss_17=0x7f0200c9;
        public static final int ss_17_1=0x7f0200ca;
        public static final int ss_18=0x7f0200cb;
        public static final int ss_18_1=0x7f0200cc;
        public static final int ss_18_2=0x7f0200cd;
        public static final int ss_18_3=0x7f0200ce;
        public static final int ss_18_4=0x7f0200cf;
        public static final int ss_18_5=0x7f0200d0;
        public static final int ss_18_6=0x7f0200d1;
        public static final int ss_18_7=0x7f0200d2;
        public static final int ss_28=0x7f0200d3;
        public static final int ss_giveaway_claim=0x7f0200d4;
        public static final int ss_giveaway_out=0x7f0200d5;
        public static final int ss_qr_entertainment=0x7f0200d6;
        public static final int ss_qr_game=0x7f0200d7;
        public static final int ss_qr_lifestyle=0x7f0200d8;
        public static final int ss_qr_music=0x7f0200d9;
        public static final int ss_tap_1=0x7f0200da;
        public static final int ss_tap_2=0x7f0200db;
        public static final int tag_androidbaby=0x7f0200dc;
        public static final int timepicker_down_btn=0x7f0200dd;
        public static final int timepicker_down_disabled=0x7f0200de;
        public static final int timepicker_down_disabled_focused=0x7f0200df;
        public static final int timepicker_down_normal=0x7f0200e0;
        public static final int timepicker_down_pressed=0x7f0200e1;
        public static final int timepicker_down_selected=0x7f0200e2;
        public static final int timepicker_input=0x7f0200e3;
        public static final int timepicker_input_disabled=0x7f0200e4;
        public static final int timepicker_input_normal=0x7f0200e5;
        public static final int timepicker_input_pressed=0x7f0200e6;
        public static final int timepicker_input_selected=0x7f0200e7;
        public static final int timepicker_up_btn=0x7f0200e8;
        public static final int timepicker_up_disabled=0x7f0200e9;
        public static final int timepicker_up_disabled_focused=0x7f0200ea;
        public static final int timepicker_up_normal=0x7f0200eb;
        public static final int timepicker_up_pressed=0x7f0200ec;
        public static final int timepicker_up_selected=0x7f0200ed;
        public static final int timer=0x7f0200ee;
        public static final int txt_01=0x7f0200ef;
        public static final int txt_02=0x7f0200f0;
        public static final int txt_03_1=0x7f0200f1;
        public static final int txt_03_2=0x7f0200f2;
        public static final int txt_04_1=0x7f0200f3;
        public static final int txt_04_2=0x7f0200f4;
        public static final int txt_05=0x7f0200f5;
        public static final int txt_06_1=0x7f0200f6;
        public static final int txt_06_2=0x7f0200f7;
        public static final int txt_07=0x7f0200f8;
        public static final int txt_09=0x7f0200f9;
        public static final int txt_12=0x7f0200fa;
        public static final int txt_12_1=0x7f0200fb;
        public static final int txt_13=0x7f0200fc;
        public static final int txt_15=0x7f0200fd;
        public static final int txt_17_1=0x7f0200fe;
        public static final int txt_17_2=0x7f0200ff;
        public static final int txt_18_1=0x7f020100;
        public static final int txt_18_2=0x7f020101;
        public static final int txt_19=0x7f020102;
        public static final int txt_27=0x7f020103;
        public static final int txt_28_1=0x7f020104;
        public static final int txt_28_2=0x7f020105;
        public static final int txt_about=0x7f020106;
        public static final int txt_clues=0x7f020107;
        public static final int txt_giveaway=0x7f020108;
    }
    public static final class id {
        public static final int AboutImageView=0x7f050075;
        public static final int BtnContinue=0x7f050036;
        public static final int CodeBreakerOverlayImageView=0x7f05002d;
        public static final int CodeClue10=0x7f050050;
        public static final int CodeClue13=0x7f050054;
        public static final int CodeClue14=0x7f050056;
        public static final int CodeClue15=0x7f050058;
        public static final int CodeClue16=0x7f05005a;
        public static final int CodeClue5=0x7f050048;
        public static final int CodeClue7=0x7f05004b;
        public static final int CodeClue9=0x7f05004e;
        public static final int CommonLogo=0x7f05005d;
        public static final int CommonPromptBG=0x7f05005e;
        public static final int ContestStartTimer=0x7f050042;
        public static final int MapArrow=0x7f050063;
        public static final int MapNum=0x7f05005f;
        public static final int MapNum18=0x7f050061;
        public static final int MapSlash=0x7f050060;
        public static final int MapUnlock=0x7f050062;
        public static final int MsgTextView=0x7f050035;
        public static final int PoleImageView=0x7f05003b;
        public static final int PrizeOfTheDayTextView=0x7f050064;
        public static final int StartTimerBG=0x7f050041;
        public static final int TitleImageView=0x7f050034;
        public static final int about_btn=0x7f050040;
        public static final int agree_TextView=0x7f050070;
        public static final int ask_btn=0x7f050028;
        public static final int auto_focus=0x7f050006;
        public static final int back_btn=0x7f050025;
        public static final int bark_trigger=0x7f050022;
        public static final int bg_ImageView=0x7f050095;
        public static final int bigReveal_videoView=0x7f050096;
        public static final int button_auto=0x7f050039;
        public static final int button_bleep=0x7f050038;
        public static final int button_chirp=0x7f050037;
        public static final int button_manual=0x7f05003a;
        public static final int clues_btn=0x7f05003f;
        public static final int codebreaker_btn=0x7f05003e;
        public static final int congrats_ImageView=0x7f050032;
        public static final int decode=0x7f050007;
        public static final int decode_failed=0x7f050008;
        public static final int decode_succeeded=0x7f050009;
        public static final int decrement=0x7f050067;
        public static final int email_EditText=0x7f05006e;
        public static final int email_TextView=0x7f05006f;
        public static final int error_msg_ImageView=0x7f050031;
        public static final int fetch_bg_ImageView=0x7f050033;
        public static final int fling=0x7f050001;
        public static final int game_btn=0x7f05003d;
        public static final int hour=0x7f050090;
        public static final int imagePart1=0x7f050079;
        public static final int imagePart2=0x7f05007a;
        public static final int imagePart3=0x7f05007b;
        public static final int imagePart4=0x7f05007c;
        public static final int imagePart5=0x7f05007d;
        public static final int imagePart6=0x7f05007e;
        public static final int imagePart7=0x7f05007f;
        public static final int increment=0x7f050065;
        public static final int instructionImageView=0x7f050029;
        public static final int intro_TextView=0x7f050069;
        public static final int later_btn=0x7f050072;
        public static final int launch_product_query=0x7f05000a;
        public static final int left_btn=0x7f050081;
        public static final int list_grabber=0x7f050005;
        public static final int mainImageView=0x7f050027;
        public static final int mainTextView=0x7f050084;
        public static final int map1=0x7f050043;
        public static final int map10=0x7f05004f;
        public static final int map11=0x7f050051;
        public static final int map12=0x7f050052;
        public static final int map13=0x7f050053;
        public static final int map14=0x7f050055;
        public static final int map15=0x7f050057;
        public static final int map16=0x7f050059;
        public static final int map17=0x7f05005b;
        public static final int map18=0x7f05005c;
        public static final int map2=0x7f050044;
        public static final int map3=0x7f050045;
        public static final int map4=0x7f050046;
        public static final int map5=0x7f050047;
        public static final int map6=0x7f050049;
        public static final int map7=0x7f05004a;
        public static final int map8=0x7f05004c;
        public static final int map9=0x7f05004d;
        public static final int map_btn=0x7f05003c;
        public static final int maplayout=0x7f050094;
        public static final int mapview=0x7f050076;
        public static final int middle_btn=0x7f050082;
        public static final int minute=0x7f050091;
        public static final int mobile1_imageView=0x7f050085;
        public static final int mobile2_imageView=0x7f050086;
        public static final int mobile3_imageView=0x7f050087;
        public static final int mobile4_imageView=0x7f050088;
        public static final int mobile5_imageView=0x7f050089;
        public static final int mobile6_imageView=0x7f05008a;
        public static final int mobile7_imageView=0x7f05008b;
        public static final int mobile8_imageView=0x7f05008c;
        public static final int mobile_EditText=0x7f05006c;
        public static final int mobile_TextView=0x7f05006d;
        public static final int music_store_trigger=0x7f05001f;
        public static final int name_EditText=0x7f05006b;
        public static final int name_TextView=0x7f05006a;
        public static final int ninty_sec_trigger_five=0x7f05001d;
        public static final int ninty_sec_trigger_four=0x7f05001c;
        public static final int ninty_sec_trigger_one=0x7f050019;
        public static final int ninty_sec_trigger_three=0x7f05001b;
        public static final int ninty_sec_trigger_two=0x7f05001a;
        public static final int none=0x7f050000;
        public static final int preview_view=0x7f05002b;
        public static final int quit=0x7f05000b;
        public static final int register_btn=0x7f050071;
        public static final int restart_preview=0x7f05000c;
        public static final int return_scan_result=0x7f05000d;
        public static final int right_btn=0x7f050083;
        public static final int screenLeftClick_btn=0x7f05002f;
        public static final int screenRightClick_btn=0x7f050030;
        public static final int screenTapIcon=0x7f05002e;
        public static final int search_book_contents_failed=0x7f05000e;
        public static final int search_book_contents_succeeded=0x7f05000f;
        public static final int second=0x7f050092;
        public static final int sixty_sec_trigger_eight=0x7f050017;
        public static final int sixty_sec_trigger_five=0x7f050014;
        public static final int sixty_sec_trigger_four=0x7f050013;
        public static final int sixty_sec_trigger_nine=0x7f050018;
        public static final int sixty_sec_trigger_one=0x7f050010;
        public static final int sixty_sec_trigger_seven=0x7f050016;
        public static final int sixty_sec_trigger_six=0x7f050015;
        public static final int sixty_sec_trigger_three=0x7f050012;
        public static final int sixty_sec_trigger_two=0x7f050011;
        public static final int slide=0x7f050002;
        public static final int slideLeft=0x7f050004;
        public static final int slideRight=0x7f050003;
        public static final int tapClick_btn=0x7f050074;
        public static final int task18_gamePanel=0x7f050078;
        public static final int task18_videoView=0x7f050077;
        public static final int task1_videoView=0x7f050073;
        public static final int task23_videoView=0x7f050080;
        public static final int task6_imageView=0x7f05008d;
        public static final int task6_txt_imageView=0x7f05008e;
        public static final int task9_imageView=0x7f05008f;
        public static final int timeoutPicker=0x7f050093;
        public static final int timepicker_input=0x7f050066;
        public static final int title_TextView=0x7f050068;
        public static final int tnc_btn=0x7f050026;
        public static final int trailer_btn=0x7f050023;
        public static final int tutorial_btn=0x7f050024;
        public static final int viewfinder_view=0x7f05002c;
        public static final int warm_up_trigger_three=0x7f050020;
        public static final int warm_up_trigger_two=0x7f050021;
        public static final int webview=0x7f05002a;
        public static final int youtube_trigger=0x7f05001e;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int button_task=0x7f030001;
        public static final int capture=0x7f030002;
        public static final int clues=0x7f030003;
        public static final int congratz_msg=0x7f030004;
        public static final int image_task=0x7f030005;
        public static final int main=0x7f030006;
        public static final int map=0x7f030007;
        public static final int number_picker=0x7f030008;
        public static final int register=0x7f030009;
        public static final int task1=0x7f03000a;
        public static final int task11=0x7f03000b;
        public static final int task15=0x7f03000c;
        public static final int task18=0x7f03000d;
        public static final int task23=0x7f03000e;
        public static final int task27=0x7f03000f;
        public static final int task5=0x7f030010;
        public static final int task6=0x7f030011;
        public static final int task9=0x7f030012;
        public static final int text_task=0x7f030013;
        public static final int timeout_picker=0x7f030014;
        public static final int timeout_picker_dialog=0x7f030015;
        public static final int tnc=0x7f030016;
        public static final int tracker=0x7f030017;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
        public static final int bigreveal=0x7f040001;
        public static final int chirp_low=0x7f040002;
        public static final int clue1=0x7f040003;
        public static final int clue18=0x7f040004;
        public static final int gamestore=0x7f040005;
        public static final int gamestore_no=0x7f040006;
        public static final int gamestore_yes=0x7f040007;
        public static final int girlbulldog=0x7f040008;
        public static final int hmlu=0x7f040009;
        public static final int streetartist=0x7f04000a;
        public static final int tada=0x7f04000b;
    }
    public static final class string {
        public static final int app_name=0x7f060005;
        public static final int app_picker_name=0x7f060007;
        public static final int bookmark_picker_name=0x7f060008;
        public static final int button_add_calendar=0x7f060009;
        public static final int button_add_contact=0x7f06000a;
        public static final int button_back=0x7f06000b;
        public static final int button_book_search=0x7f06000c;
        public static final int button_cancel=0x7f06000d;
        public static final int button_clipboard_empty=0x7f06000e;
        public static final int button_close=0x7f060000;
        public static final int button_custom_product_search=0x7f06000f;
        public static final int button_dial=0x7f060010;
        public static final int button_done=0x7f060011;
        public static final int button_email=0x7f060012;
        public static final int button_get_directions=0x7f060013;
        public static final int button_google_shopper=0x7f060014;
        public static final int button_homepage=0x7f060002;
        public static final int button_license=0x7f060001;
        public static final int button_mms=0x7f060015;
        public static final int button_ok=0x7f060016;
        public static final int button_open_browser=0x7f060017;
        public static final int button_product_search=0x7f060018;
        public static final int button_read_book=0x7f060019;
        public static final int button_search_book_contents=0x7f06001a;
        public static final int button_share_app=0x7f06001b;
        public static final int button_share_bookmark=0x7f06001c;
        public static final int button_share_by_email=0x7f06001d;
        public static final int button_share_by_sms=0x7f06001e;
        public static final int button_share_clipboard=0x7f06001f;
        public static final int button_share_contact=0x7f060020;
        public static final int button_show_map=0x7f060021;
        public static final int button_sms=0x7f060022;
        public static final int button_tnc=0x7f060025;
        public static final int button_web_search=0x7f060023;
        public static final int button_wifi=0x7f060024;
        public static final int contents_contact=0x7f060026;
        public static final int contents_email=0x7f060027;
        public static final int contents_location=0x7f060028;
        public static final int contents_phone=0x7f060029;
        public static final int contents_sms=0x7f06002a;
        public static final int contents_text=0x7f06002b;
        public static final int hello=0x7f060006;
        public static final int history_clear_text=0x7f06002c;
        public static final int history_email_title=0x7f06002d;
        public static final int history_send=0x7f06002e;
        public static final int history_title=0x7f06002f;
        public static final int menu_about=0x7f060030;
        public static final int menu_help=0x7f060031;
        public static final int menu_history=0x7f060032;
        public static final int menu_settings=0x7f060033;
        public static final int menu_share=0x7f060034;
        public static final int msg_about=0x7f060035;
        public static final int msg_buggy=0x7f060036;
        public static final int msg_bulk_mode_scanned=0x7f060037;
        public static final int msg_camera_framework_bug=0x7f060038;
        public static final int msg_default_contents=0x7f060039;
        public static final int msg_default_format=0x7f06003a;
        public static final int msg_default_meta=0x7f06003b;
        public static final int msg_default_mms_subject=0x7f06003c;
        public static final int msg_default_status=0x7f06003d;
        public static final int msg_default_time=0x7f06003e;
        public static final int msg_default_type=0x7f06003f;
        public static final int msg_encode_barcode_failed=0x7f060040;
        public static final int msg_encode_contents_failed=0x7f060041;
        public static final int msg_error28=0x7f060058;
        public static final int msg_google_shopper_missing=0x7f060042;
        public static final int msg_install_google_shopper=0x7f060043;
        public static final int msg_intent_failed=0x7f060044;
        public static final int msg_loading_apps=0x7f060045;
        public static final int msg_not_our_results=0x7f060046;
        public static final int msg_redirect=0x7f060047;
        public static final int msg_register_agreement=0x7f060055;
        public static final int msg_register_intro1=0x7f060053;
        public static final int msg_register_intro2=0x7f060054;
        public static final int msg_register_submit_agreement=0x7f060056;
        public static final int msg_sbc_book_not_searchable=0x7f060048;
        public static final int msg_sbc_failed=0x7f060049;
        public static final int msg_sbc_no_page_returned=0x7f06004a;
        public static final int msg_sbc_page=0x7f06004b;
        public static final int msg_sbc_searching_book=0x7f06004c;
        public static final int msg_sbc_snippet_unavailable=0x7f06004d;
        public static final int msg_sbc_unknown_page=0x7f06004e;
        public static final int msg_share_explanation=0x7f06004f;
        public static final int msg_share_subject_line=0x7f060050;
        public static final int msg_share_text=0x7f060051;
        public static final int msg_unmount_usb=0x7f060052;
        public static final int msg_yesyes_detail=0x7f060057;
        public static final int preferences_actions_title=0x7f060059;
        public static final int preferences_bulk_mode_summary=0x7f06005a;
        public static final int preferences_bulk_mode_title=0x7f06005b;
        public static final int preferences_copy_to_clipboard_title=0x7f06005c;
        public static final int preferences_custom_product_search_summary=0x7f06005d;
        public static final int preferences_custom_product_search_title=0x7f06005e;
        public static final int preferences_decode_1D_title=0x7f06005f;
        public static final int preferences_decode_Data_Matrix_title=0x7f060060;
        public static final int preferences_decode_QR_title=0x7f060061;
        public static final int preferences_front_light_summary=0x7f060062;
        public static final int preferences_front_light_title=0x7f060063;
        public static final int preferences_general_title=0x7f060064;
        public static final int preferences_name=0x7f060065;
        public static final int preferences_play_beep_title=0x7f060066;
        public static final int preferences_remember_duplicates_summary=0x7f060067;
        public static final int preferences_remember_duplicates_title=0x7f060068;
        public static final int preferences_result_title=0x7f06006b;
        public static final int preferences_reverse_image_summary=0x7f060069;
        public static final int preferences_reverse_image_title=0x7f06006a;
        public static final int preferences_scanning_title=0x7f06006c;
        public static final int preferences_supplemental_summary=0x7f06006d;
        public static final int preferences_supplemental_title=0x7f06006e;
        public static final int preferences_vibrate_title=0x7f06006f;
        public static final int result_address_book=0x7f060070;
        public static final int result_calendar=0x7f060071;
        public static final int result_email_address=0x7f060072;
        public static final int result_geo=0x7f060073;
        public static final int result_isbn=0x7f060074;
        public static final int result_product=0x7f060075;
        public static final int result_sms=0x7f060076;
        public static final int result_tel=0x7f060077;
        public static final int result_text=0x7f060078;
        public static final int result_uri=0x7f060079;
        public static final int result_wifi=0x7f06007a;
        public static final int sbc_name=0x7f06007b;
        public static final int share_name=0x7f06007c;
        public static final int timeout_cancel=0x7f060004;
        public static final int timeout_set=0x7f060003;
        public static final int title_about=0x7f06007d;
        public static final int title_signup=0x7f060089;
        public static final int wa_name=0x7f06007e;
        public static final int wifi_changing_network=0x7f06007f;
        public static final int wifi_connect_failed=0x7f060085;
        public static final int wifi_connected=0x7f060080;
        public static final int wifi_creating_network=0x7f060081;
        public static final int wifi_modifying_network=0x7f060082;
        public static final int wifi_ssid_label=0x7f060086;
        public static final int wifi_ssid_missing=0x7f060083;
        public static final int wifi_type_incorrect=0x7f060084;
        public static final int wifi_type_label=0x7f060087;
        public static final int zxing_url=0x7f060088;
    }
    public static final class styleable {
        /** Attributes that can be used with a TouchListView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TouchListView_dragndrop_background org.evmelin.android:dragndrop_background}</code></td><td></td></tr>
           <tr><td><code>{@link #TouchListView_expanded_height org.evmelin.android:expanded_height}</code></td><td></td></tr>
           <tr><td><code>{@link #TouchListView_grabber org.evmelin.android:grabber}</code></td><td></td></tr>
           <tr><td><code>{@link #TouchListView_normal_height org.evmelin.android:normal_height}</code></td><td></td></tr>
           <tr><td><code>{@link #TouchListView_remove_mode org.evmelin.android:remove_mode}</code></td><td></td></tr>
           </table>
           @see #TouchListView_dragndrop_background
           @see #TouchListView_expanded_height
           @see #TouchListView_grabber
           @see #TouchListView_normal_height
           @see #TouchListView_remove_mode
         */
        public static final int[] TouchListView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link org.evmelin.android.R.attr#dragndrop_background}
          attribute's value can be found in the {@link #TouchListView} array.

          @attr name org.evmelin.android:dragndrop_background
        */
        public static final int TouchListView_dragndrop_background = 3;
        /**
          <p>This symbol is the offset where the {@link org.evmelin.android.R.attr#expanded_height}
          attribute's value can be found in the {@link #TouchListView} array.

          @attr name org.evmelin.android:expanded_height
        */
        public static final int TouchListView_expanded_height = 1;
        /**
          <p>This symbol is the offset where the {@link org.evmelin.android.R.attr#grabber}
          attribute's value can be found in the {@link #TouchListView} array.

          @attr name org.evmelin.android:grabber
        */
        public static final int TouchListView_grabber = 2;
        /**
          <p>This symbol is the offset where the {@link org.evmelin.android.R.attr#normal_height}
          attribute's value can be found in the {@link #TouchListView} array.

          @attr name org.evmelin.android:normal_height
        */
        public static final int TouchListView_normal_height = 0;
        /**
          <p>This symbol is the offset where the {@link org.evmelin.android.R.attr#remove_mode}
          attribute's value can be found in the {@link #TouchListView} array.

          @attr name org.evmelin.android:remove_mode
        */
        public static final int TouchListView_remove_mode = 4;
    };
}

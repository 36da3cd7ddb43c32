package net.galrinia.gp.androidsdk;

public final class R {

    private R() {

    }
    public static final class anim {
        private anim() {}

        public static final int gpsdk_dialog_anim_enter = 2130771997;

        public static final int gpsdk_dialog_anim_exit = 2130771998;

        public static final int gpsdk_myreco_anim_enter = 2130771999;

        public static final int gpsdk_myreco_anim_exit = 2130772000;
    }

    public static final class attr {
        private attr() {}

        public static final int innerShadowColor = 2130903543;

        public static final int innerShadowDx = 2130903544;

        public static final int innerShadowDy = 2130903545;

        public static final int innerShadowRadius = 2130903546;

        public static final int mbackground = 2130903731;

        public static final int mforeground = 2130903736;

        public static final int outerShadowColor = 2130903796;

        public static final int outerShadowDx = 2130903797;

        public static final int outerShadowDy = 2130903798;

        public static final int outerShadowRadius = 2130903799;

        public static final int strokeColor = 2130903931;

        public static final int strokeJoinStyle = 2130903932;

        public static final int strokeMiter = 2130903933;

        public static final int strokeWidth = 2130903934;

        public static final int typeface = 2130904116;
    }

    public static final class color {
        private color() {}

        public static final int list_backcolor = 2131034206;

        public static final int nocolor = 2131034673;

        public static final int test = 2131034698;
    }

    public static final class drawable {
        private drawable() {}

        public static final int avatar_off = 2131165269;

        public static final int avatar_off2 = 2131165270;

        public static final int avatar_on = 2131165271;

        public static final int avatar_on2 = 2131165272;

        public static final int back_a = 2131165275;

        public static final int back_b = 2131165276;

        public static final int back_c = 2131165277;

        public static final int button_test = 2131165289;

        public static final int camera_dummy = 2131165290;

        public static final int chat_close = 2131165291;

        public static final int chat_close_tap = 2131165292;

        public static final int chat_start = 2131165293;

        public static final int chat_start_tap = 2131165294;

        public static final int chat_start_unread = 2131165295;

        public static final int chat_start_unread_tap = 2131165296;

        public static final int clear01 = 2131165297;

        public static final int clear02 = 2131165298;

        public static final int clear03 = 2131165299;

        public static final int clear04 = 2131165300;

        public static final int clear05 = 2131165301;

        public static final int clear06 = 2131165302;

        public static final int gpsdk_06_000 = 2131165308;

        public static final int gpsdk_06_001 = 2131165309;

        public static final int gpsdk_06_002 = 2131165310;

        public static final int gpsdk_06_010 = 2131165311;

        public static final int gpsdk_06_011 = 2131165312;

        public static final int gpsdk_06_012 = 2131165313;

        public static final int gpsdk_06_013 = 2131165314;

        public static final int gpsdk_06_014 = 2131165315;

        public static final int gpsdk_06_015 = 2131165316;

        public static final int gpsdk_06_016 = 2131165317;

        public static final int gpsdk_06_017 = 2131165318;

        public static final int gpsdk_06_018 = 2131165319;

        public static final int gpsdk_06_019 = 2131165320;

        public static final int gpsdk_06_019b = 2131165321;

        public static final int gpsdk_06_020 = 2131165322;

        public static final int gpsdk_06_021 = 2131165323;

        public static final int gpsdk_06_030 = 2131165324;

        public static final int gpsdk_06_031 = 2131165325;

        public static final int gpsdk_06_032 = 2131165326;

        public static final int gpsdk_06_040 = 2131165327;

        public static final int gpsdk_06_041 = 2131165328;

        public static final int gpsdk_06_050 = 2131165329;

        public static final int gpsdk_06_051 = 2131165330;

        public static final int gpsdk_06_052 = 2131165331;

        public static final int gpsdk_06_060 = 2131165332;

        public static final int gpsdk_06_061 = 2131165333;

        public static final int gpsdk_06_070 = 2131165334;

        public static final int gpsdk_06_071 = 2131165335;

        public static final int gpsdk_06_072 = 2131165336;

        public static final int gpsdk_06_073 = 2131165337;

        public static final int gpsdk_06_074 = 2131165338;

        public static final int gpsdk_06_075 = 2131165339;

        public static final int gpsdk_06_076 = 2131165340;

        public static final int gpsdk_06_077 = 2131165341;

        public static final int gpsdk_06_078 = 2131165342;

        public static final int gpsdk_06_100 = 2131165343;

        public static final int gpsdk_06_100a = 2131165344;

        public static final int gpsdk_06_101 = 2131165345;

        public static final int gpsdk_06_101a = 2131165346;

        public static final int gpsdk_06_102 = 2131165347;

        public static final int gpsdk_06_102a = 2131165348;

        public static final int gpsdk_06_103 = 2131165349;

        public static final int gpsdk_06_103a = 2131165350;

        public static final int gpsdk_06_104 = 2131165351;

        public static final int gpsdk_06_104a = 2131165352;

        public static final int gpsdk_07_001 = 2131165353;

        public static final int gpsdk_07_002 = 2131165354;

        public static final int gpsdk_07_003 = 2131165355;

        public static final int gpsdk_07_004 = 2131165356;

        public static final int gpsdk_07_005 = 2131165357;

        public static final int gpsdk_07_006 = 2131165358;

        public static final int gpsdk_07_007 = 2131165359;

        public static final int gpsdk_07_008 = 2131165360;

        public static final int gpsdk_07_009 = 2131165361;

        public static final int gpsdk_07_010 = 2131165362;

        public static final int gpsdk_09_000 = 2131165363;

        public static final int gpsdk_09_000a = 2131165364;

        public static final int gpsdk_09_000b = 2131165365;

        public static final int gpsdk_09_001a = 2131165366;

        public static final int gpsdk_09_001a_2 = 2131165367;

        public static final int gpsdk_09_001b = 2131165368;

        public static final int gpsdk_09_002a = 2131165369;

        public static final int gpsdk_09_002b = 2131165370;

        public static final int gpsdk_09_003a = 2131165371;

        public static final int gpsdk_09_003b = 2131165372;

        public static final int gpsdk_09_004a = 2131165373;

        public static final int gpsdk_09_004b = 2131165374;

        public static final int gpsdk_09_005a = 2131165375;

        public static final int gpsdk_09_005b = 2131165376;

        public static final int gpsdk_09_007a = 2131165377;

        public static final int gpsdk_09_007b = 2131165378;

        public static final int gpsdk_09_008 = 2131165379;

        public static final int gpsdk_09_buypachidl = 2131165380;

        public static final int gpsdk_09_howto = 2131165381;

        public static final int gpsdk_09_myreco = 2131165382;

        public static final int gpsdk_09_optionpack = 2131165383;

        public static final int gpsdk_09_playdata = 2131165384;

        public static final int gpsdk_09_ranking = 2131165385;

        public static final int gpsdk_09_setting = 2131165386;

        public static final int gpsdk_10_000 = 2131165387;

        public static final int gpsdk_10_001 = 2131165388;

        public static final int gpsdk_10_002 = 2131165389;

        public static final int gpsdk_10_003 = 2131165390;

        public static final int gpsdk_10_004 = 2131165391;

        public static final int gpsdk_10_004_all = 2131165392;

        public static final int gpsdk_10_005 = 2131165393;

        public static final int gpsdk_10_006 = 2131165394;

        public static final int gpsdk_10_007 = 2131165395;

        public static final int gpsdk_10_008 = 2131165396;

        public static final int gpsdk_10_009 = 2131165397;

        public static final int gpsdk_10_010 = 2131165398;

        public static final int gpsdk_10_011 = 2131165399;

        public static final int gpsdk_10_012 = 2131165400;

        public static final int gpsdk_10_013 = 2131165401;

        public static final int gpsdk_10_014 = 2131165402;

        public static final int gpsdk_10_015 = 2131165403;

        public static final int gpsdk_10_016 = 2131165404;

        public static final int gpsdk_10_017 = 2131165405;

        public static final int gpsdk_10_018 = 2131165406;

        public static final int gpsdk_10_019 = 2131165407;

        public static final int gpsdk_10_020 = 2131165408;

        public static final int gpsdk_10_100 = 2131165409;

        public static final int gpsdk_10_101 = 2131165410;

        public static final int gpsdk_10_102 = 2131165411;

        public static final int gpsdk_10_103 = 2131165412;

        public static final int gpsdk_10_104 = 2131165413;

        public static final int gpsdk_10_105 = 2131165414;

        public static final int gpsdk_10_106 = 2131165415;

        public static final int gpsdk_10_107 = 2131165416;

        public static final int gpsdk_10_108 = 2131165417;

        public static final int gpsdk_10_109 = 2131165418;

        public static final int gpsdk_10_110 = 2131165419;

        public static final int gpsdk_10_111 = 2131165420;

        public static final int gpsdk_10_112 = 2131165421;

        public static final int gpsdk_10_113 = 2131165422;

        public static final int gpsdk_10_114 = 2131165423;

        public static final int gpsdk_11_000 = 2131165424;

        public static final int gpsdk_11_001 = 2131165425;

        public static final int gpsdk_11_002 = 2131165426;

        public static final int gpsdk_11_003 = 2131165427;

        public static final int gpsdk_11_004 = 2131165428;

        public static final int gpsdk_11_005 = 2131165429;

        public static final int gpsdk_11_010 = 2131165430;

        public static final int gpsdk_11_011 = 2131165431;

        public static final int gpsdk_11_012 = 2131165432;

        public static final int gpsdk_12_000 = 2131165433;

        public static final int gpsdk_12_001 = 2131165434;

        public static final int gpsdk_12_002 = 2131165435;

        public static final int gpsdk_13_000 = 2131165436;

        public static final int gpsdk_13_001 = 2131165437;

        public static final int gpsdk_13_002 = 2131165438;

        public static final int gpsdk_13_003 = 2131165439;

        public static final int gpsdk_13_004 = 2131165440;

        public static final int gpsdk_13_005 = 2131165441;

        public static final int gpsdk_13_006 = 2131165442;

        public static final int gpsdk_13_007 = 2131165443;

        public static final int gpsdk_13_008 = 2131165444;

        public static final int gpsdk_13_009 = 2131165445;

        public static final int gpsdk_13_010 = 2131165446;

        public static final int gpsdk_13_011 = 2131165447;

        public static final int gpsdk_13_012 = 2131165448;

        public static final int gpsdk_13_013 = 2131165449;

        public static final int gpsdk_13_014 = 2131165450;

        public static final int gpsdk_13_015 = 2131165451;

        public static final int gpsdk_13_016 = 2131165452;

        public static final int gpsdk_13_100_off = 2131165453;

        public static final int gpsdk_13_100_on = 2131165454;

        public static final int gpsdk_13_100a = 2131165455;

        public static final int gpsdk_13_100b = 2131165456;

        public static final int gpsdk_13_100c = 2131165457;

        public static final int gpsdk_13_101_off = 2131165458;

        public static final int gpsdk_13_101_on = 2131165459;

        public static final int gpsdk_13_101a = 2131165460;

        public static final int gpsdk_13_101b = 2131165461;

        public static final int gpsdk_13_101c = 2131165462;

        public static final int gpsdk_13_102_off = 2131165463;

        public static final int gpsdk_13_102_on = 2131165464;

        public static final int gpsdk_13_102a = 2131165465;

        public static final int gpsdk_13_102b = 2131165466;

        public static final int gpsdk_13_102c = 2131165467;

        public static final int gpsdk_13_103_off = 2131165468;

        public static final int gpsdk_13_103_on = 2131165469;

        public static final int gpsdk_13_103a = 2131165470;

        public static final int gpsdk_13_103b = 2131165471;

        public static final int gpsdk_13_103c = 2131165472;

        public static final int gpsdk_13_104_off = 2131165473;

        public static final int gpsdk_13_104_on = 2131165474;

        public static final int gpsdk_13_104a = 2131165475;

        public static final int gpsdk_13_104b = 2131165476;

        public static final int gpsdk_13_104c = 2131165477;

        public static final int gpsdk_13_105 = 2131165478;

        public static final int gpsdk_13_105a = 2131165479;

        public static final int gpsdk_13_105b = 2131165480;

        public static final int gpsdk_13_105c = 2131165481;

        public static final int gpsdk_13_106 = 2131165482;

        public static final int gpsdk_13_106a = 2131165483;

        public static final int gpsdk_13_106b = 2131165484;

        public static final int gpsdk_13_106c = 2131165485;

        public static final int gpsdk_13_107 = 2131165486;

        public static final int gpsdk_13_107a = 2131165487;

        public static final int gpsdk_13_107b = 2131165488;

        public static final int gpsdk_13_107c = 2131165489;

        public static final int gpsdk_13_108 = 2131165490;

        public static final int gpsdk_13_108a = 2131165491;

        public static final int gpsdk_13_108b = 2131165492;

        public static final int gpsdk_13_108c = 2131165493;

        public static final int gpsdk_13_109 = 2131165494;

        public static final int gpsdk_13_109a = 2131165495;

        public static final int gpsdk_13_109b = 2131165496;

        public static final int gpsdk_13_109c = 2131165497;

        public static final int gpsdk_13_110 = 2131165498;

        public static final int gpsdk_13_110a = 2131165499;

        public static final int gpsdk_13_110b = 2131165500;

        public static final int gpsdk_13_110c = 2131165501;

        public static final int gpsdk_13_111 = 2131165502;

        public static final int gpsdk_13_111a = 2131165503;

        public static final int gpsdk_13_111b = 2131165504;

        public static final int gpsdk_13_111c = 2131165505;

        public static final int gpsdk_14_000 = 2131165506;

        public static final int gpsdk_14_000_2 = 2131165507;

        public static final int gpsdk_14_001 = 2131165508;

        public static final int gpsdk_14_001a = 2131165509;

        public static final int gpsdk_14_001b = 2131165510;

        public static final int gpsdk_14_001c = 2131165511;

        public static final int gpsdk_14_002 = 2131165512;

        public static final int gpsdk_14_002a = 2131165513;

        public static final int gpsdk_14_002b = 2131165514;

        public static final int gpsdk_14_002c = 2131165515;

        public static final int gpsdk_14_003 = 2131165516;

        public static final int gpsdk_14_003a = 2131165517;

        public static final int gpsdk_14_003b = 2131165518;

        public static final int gpsdk_14_003c = 2131165519;

        public static final int gpsdk_14_004 = 2131165520;

        public static final int gpsdk_14_004a = 2131165521;

        public static final int gpsdk_14_004b = 2131165522;

        public static final int gpsdk_14_004c = 2131165523;

        public static final int gpsdk_14_005 = 2131165524;

        public static final int gpsdk_14_005a = 2131165525;

        public static final int gpsdk_14_005b = 2131165526;

        public static final int gpsdk_14_005c = 2131165527;

        public static final int gpsdk_14_006 = 2131165528;

        public static final int gpsdk_14_006a = 2131165529;

        public static final int gpsdk_14_006b = 2131165530;

        public static final int gpsdk_14_006c = 2131165531;

        public static final int gpsdk_14_020 = 2131165532;

        public static final int gpsdk_14_020a = 2131165533;

        public static final int gpsdk_14_020b = 2131165534;

        public static final int gpsdk_14_020c = 2131165535;

        public static final int gpsdk_14_021 = 2131165536;

        public static final int gpsdk_14_021a = 2131165537;

        public static final int gpsdk_14_021b = 2131165538;

        public static final int gpsdk_14_021c = 2131165539;

        public static final int gpsdk_14_022a = 2131165540;

        public static final int gpsdk_14_022b = 2131165541;

        public static final int gpsdk_14_022c = 2131165542;

        public static final int gpsdk_14_023a = 2131165543;

        public static final int gpsdk_14_023b = 2131165544;

        public static final int gpsdk_14_023c = 2131165545;

        public static final int gpsdk_14_024 = 2131165546;

        public static final int gpsdk_14_024a = 2131165547;

        public static final int gpsdk_14_024b = 2131165548;

        public static final int gpsdk_14_024c = 2131165549;

        public static final int gpsdk_14_025 = 2131165550;

        public static final int gpsdk_14_025a = 2131165551;

        public static final int gpsdk_14_025b = 2131165552;

        public static final int gpsdk_14_025c = 2131165553;

        public static final int gpsdk_14_026 = 2131165554;

        public static final int gpsdk_14_026a = 2131165555;

        public static final int gpsdk_14_026b = 2131165556;

        public static final int gpsdk_14_026c = 2131165557;

        public static final int gpsdk_14_027 = 2131165558;

        public static final int gpsdk_14_027a = 2131165559;

        public static final int gpsdk_14_027b = 2131165560;

        public static final int gpsdk_14_027c = 2131165561;

        public static final int gpsdk_14_028 = 2131165562;

        public static final int gpsdk_14_110 = 2131165563;

        public static final int gpsdk_14_110a = 2131165564;

        public static final int gpsdk_14_110b = 2131165565;

        public static final int gpsdk_14_111 = 2131165566;

        public static final int gpsdk_14_111a = 2131165567;

        public static final int gpsdk_14_111b = 2131165568;

        public static final int gpsdk_14_112 = 2131165569;

        public static final int gpsdk_14_112a = 2131165570;

        public static final int gpsdk_14_112b = 2131165571;

        public static final int gpsdk_14_113 = 2131165572;

        public static final int gpsdk_14_113a = 2131165573;

        public static final int gpsdk_14_113b = 2131165574;

        public static final int gpsdk_14_114 = 2131165575;

        public static final int gpsdk_14_114a = 2131165576;

        public static final int gpsdk_14_114b = 2131165577;

        public static final int gpsdk_14_115 = 2131165578;

        public static final int gpsdk_14_115a = 2131165579;

        public static final int gpsdk_14_115b = 2131165580;

        public static final int gpsdk_14_116 = 2131165581;

        public static final int gpsdk_14_116a = 2131165582;

        public static final int gpsdk_14_116b = 2131165583;

        public static final int gpsdk_14_117 = 2131165584;

        public static final int gpsdk_14_117a = 2131165585;

        public static final int gpsdk_14_117b = 2131165586;

        public static final int gpsdk_14_200 = 2131165587;

        public static final int gpsdk_14_201 = 2131165588;

        public static final int gpsdk_14_202 = 2131165589;

        public static final int gpsdk_14_203 = 2131165590;

        public static final int gpsdk_14_204 = 2131165591;

        public static final int gpsdk_14_205 = 2131165592;

        public static final int gpsdk_14_206 = 2131165593;

        public static final int gpsdk_14_207 = 2131165594;

        public static final int gpsdk_14_208 = 2131165595;

        public static final int gpsdk_14_209 = 2131165596;

        public static final int gpsdk_14_210 = 2131165597;

        public static final int gpsdk_14_211 = 2131165598;

        public static final int gpsdk_14_212 = 2131165599;

        public static final int gpsdk_14_213 = 2131165600;

        public static final int gpsdk_14_214 = 2131165601;

        public static final int gpsdk_14_215 = 2131165602;

        public static final int gpsdk_14_216 = 2131165603;

        public static final int gpsdk_14_217 = 2131165604;

        public static final int gpsdk_14_218 = 2131165605;

        public static final int gpsdk_14_219 = 2131165606;

        public static final int gpsdk_15_000 = 2131165607;

        public static final int gpsdk_15_001 = 2131165608;

        public static final int gpsdk_16_000 = 2131165609;

        public static final int gpsdk_16_001 = 2131165610;

        public static final int gpsdk_16_010a = 2131165611;

        public static final int gpsdk_16_010b = 2131165612;

        public static final int gpsdk_16_010c = 2131165613;

        public static final int gpsdk_16_011a = 2131165614;

        public static final int gpsdk_16_011b = 2131165615;

        public static final int gpsdk_16_011c = 2131165616;

        public static final int gpsdk_16_012a = 2131165617;

        public static final int gpsdk_16_012b = 2131165618;

        public static final int gpsdk_16_012c = 2131165619;

        public static final int gpsdk_16_013a = 2131165620;

        public static final int gpsdk_16_013b = 2131165621;

        public static final int gpsdk_16_013c = 2131165622;

        public static final int gpsdk_17_001 = 2131165623;

        public static final int gpsdk_17_002 = 2131165624;

        public static final int gpsdk_ab_ac = 2131165625;

        public static final int gpsdk_art_lamp1 = 2131165626;

        public static final int gpsdk_art_lamp2 = 2131165627;

        public static final int gpsdk_art_lamp3 = 2131165628;

        public static final int gpsdk_art_lamp4 = 2131165629;

        public static final int gpsdk_art_lamp5 = 2131165630;

        public static final int gpsdk_big_lamp1 = 2131165631;

        public static final int gpsdk_big_lamp2 = 2131165632;

        public static final int gpsdk_big_lamp3 = 2131165633;

        public static final int gpsdk_big_lamp4 = 2131165634;

        public static final int gpsdk_big_lamp5 = 2131165635;

        public static final int gpsdk_btnstate = 2131165636;

        public static final int gpsdk_certificate_screen = 2131165637;

        public static final int gpsdk_certificate_screen_cri = 2131165638;

        public static final int gpsdk_data_bottan_parsonal = 2131165639;

        public static final int gpsdk_data_bottan_total = 2131165640;

        public static final int gpsdk_data_signal = 2131165641;

        public static final int gpsdk_dialog_seg_green0 = 2131165642;

        public static final int gpsdk_dialog_seg_green1 = 2131165643;

        public static final int gpsdk_dialog_seg_green2 = 2131165644;

        public static final int gpsdk_dialog_seg_green3 = 2131165645;

        public static final int gpsdk_dialog_seg_green4 = 2131165646;

        public static final int gpsdk_dialog_seg_green5 = 2131165647;

        public static final int gpsdk_dialog_seg_green6 = 2131165648;

        public static final int gpsdk_dialog_seg_green7 = 2131165649;

        public static final int gpsdk_dialog_seg_green8 = 2131165650;

        public static final int gpsdk_dialog_seg_green9 = 2131165651;

        public static final int gpsdk_dialog_seg_green_non = 2131165652;

        public static final int gpsdk_dp_background_pachi = 2131165653;

        public static final int gpsdk_dp_background_slot = 2131165654;

        public static final int gpsdk_dp_font0 = 2131165655;

        public static final int gpsdk_dp_font1 = 2131165656;

        public static final int gpsdk_dp_font2 = 2131165657;

        public static final int gpsdk_dp_font3 = 2131165658;

        public static final int gpsdk_dp_font4 = 2131165659;

        public static final int gpsdk_dp_font5 = 2131165660;

        public static final int gpsdk_dp_font6 = 2131165661;

        public static final int gpsdk_dp_font7 = 2131165662;

        public static final int gpsdk_dp_font8 = 2131165663;

        public static final int gpsdk_dp_font9 = 2131165664;

        public static final int gpsdk_dp_font_minus = 2131165665;

        public static final int gpsdk_dp_font_plus = 2131165666;

        public static final int gpsdk_dp_seg_ex_s0 = 2131165667;

        public static final int gpsdk_dp_seg_ex_s1 = 2131165668;

        public static final int gpsdk_dp_seg_ex_s2 = 2131165669;

        public static final int gpsdk_dp_seg_ex_s3 = 2131165670;

        public static final int gpsdk_dp_seg_ex_s4 = 2131165671;

        public static final int gpsdk_dp_seg_ex_s5 = 2131165672;

        public static final int gpsdk_dp_seg_ex_s6 = 2131165673;

        public static final int gpsdk_dp_seg_ex_s7 = 2131165674;

        public static final int gpsdk_dp_seg_ex_s8 = 2131165675;

        public static final int gpsdk_dp_seg_ex_s9 = 2131165676;

        public static final int gpsdk_dp_seg_ex_s_non = 2131165677;

        public static final int gpsdk_dp_seg_ex_s_non2 = 2131165678;

        public static final int gpsdk_dp_seg_green_l0 = 2131165679;

        public static final int gpsdk_dp_seg_green_l1 = 2131165680;

        public static final int gpsdk_dp_seg_green_l2 = 2131165681;

        public static final int gpsdk_dp_seg_green_l3 = 2131165682;

        public static final int gpsdk_dp_seg_green_l4 = 2131165683;

        public static final int gpsdk_dp_seg_green_l5 = 2131165684;

        public static final int gpsdk_dp_seg_green_l6 = 2131165685;

        public static final int gpsdk_dp_seg_green_l7 = 2131165686;

        public static final int gpsdk_dp_seg_green_l8 = 2131165687;

        public static final int gpsdk_dp_seg_green_l9 = 2131165688;

        public static final int gpsdk_dp_seg_green_l_non = 2131165689;

        public static final int gpsdk_dp_seg_green_s0 = 2131165690;

        public static final int gpsdk_dp_seg_green_s1 = 2131165691;

        public static final int gpsdk_dp_seg_green_s2 = 2131165692;

        public static final int gpsdk_dp_seg_green_s3 = 2131165693;

        public static final int gpsdk_dp_seg_green_s4 = 2131165694;

        public static final int gpsdk_dp_seg_green_s5 = 2131165695;

        public static final int gpsdk_dp_seg_green_s6 = 2131165696;

        public static final int gpsdk_dp_seg_green_s7 = 2131165697;

        public static final int gpsdk_dp_seg_green_s8 = 2131165698;

        public static final int gpsdk_dp_seg_green_s9 = 2131165699;

        public static final int gpsdk_dp_seg_green_s_non = 2131165700;

        public static final int gpsdk_dp_seg_orange_s0 = 2131165701;

        public static final int gpsdk_dp_seg_orange_s1 = 2131165702;

        public static final int gpsdk_dp_seg_orange_s2 = 2131165703;

        public static final int gpsdk_dp_seg_orange_s3 = 2131165704;

        public static final int gpsdk_dp_seg_orange_s4 = 2131165705;

        public static final int gpsdk_dp_seg_orange_s5 = 2131165706;

        public static final int gpsdk_dp_seg_orange_s6 = 2131165707;

        public static final int gpsdk_dp_seg_orange_s7 = 2131165708;

        public static final int gpsdk_dp_seg_orange_s8 = 2131165709;

        public static final int gpsdk_dp_seg_orange_s9 = 2131165710;

        public static final int gpsdk_dp_seg_orange_s_non = 2131165711;

        public static final int gpsdk_dp_seg_orange_s_non2 = 2131165712;

        public static final int gpsdk_dp_seg_red_s0 = 2131165713;

        public static final int gpsdk_dp_seg_red_s1 = 2131165714;

        public static final int gpsdk_dp_seg_red_s2 = 2131165715;

        public static final int gpsdk_dp_seg_red_s3 = 2131165716;

        public static final int gpsdk_dp_seg_red_s4 = 2131165717;

        public static final int gpsdk_dp_seg_red_s5 = 2131165718;

        public static final int gpsdk_dp_seg_red_s6 = 2131165719;

        public static final int gpsdk_dp_seg_red_s7 = 2131165720;

        public static final int gpsdk_dp_seg_red_s8 = 2131165721;

        public static final int gpsdk_dp_seg_red_s9 = 2131165722;

        public static final int gpsdk_dp_seg_red_s_non = 2131165723;

        public static final int gpsdk_dp_seg_red_s_non2 = 2131165724;

        public static final int gpsdk_hd_level_bg = 2131165725;

        public static final int gpsdk_hd_level_merter = 2131165726;

        public static final int gpsdk_hd_level_merter_icon = 2131165727;

        public static final int gpsdk_hd_p_reber1 = 2131165728;

        public static final int gpsdk_hd_p_reber2 = 2131165729;

        public static final int gpsdk_hd_p_reber_mini = 2131165730;

        public static final int gpsdk_info_graphics_num_slash = 2131165731;

        public static final int gpsdk_info_haihun = 2131165732;

        public static final int gpsdk_info_history_num0 = 2131165733;

        public static final int gpsdk_info_history_num1 = 2131165734;

        public static final int gpsdk_info_history_num2 = 2131165735;

        public static final int gpsdk_info_history_num3 = 2131165736;

        public static final int gpsdk_info_history_num4 = 2131165737;

        public static final int gpsdk_info_history_num5 = 2131165738;

        public static final int gpsdk_info_history_num6 = 2131165739;

        public static final int gpsdk_info_history_num7 = 2131165740;

        public static final int gpsdk_info_history_num8 = 2131165741;

        public static final int gpsdk_info_history_num9 = 2131165742;

        public static final int gpsdk_info_history_num_non = 2131165743;

        public static final int gpsdk_info_panel = 2131165744;

        public static final int gpsdk_info_panel_pachi = 2131165745;

        public static final int gpsdk_info_table0 = 2131165746;

        public static final int gpsdk_info_table1 = 2131165747;

        public static final int gpsdk_info_table10 = 2131165748;

        public static final int gpsdk_info_table11 = 2131165749;

        public static final int gpsdk_info_table2 = 2131165750;

        public static final int gpsdk_info_table2_pachi = 2131165751;

        public static final int gpsdk_info_table3 = 2131165752;

        public static final int gpsdk_info_table3_pachi = 2131165753;

        public static final int gpsdk_info_table4 = 2131165754;

        public static final int gpsdk_info_table4_pachi = 2131165755;

        public static final int gpsdk_info_table5 = 2131165756;

        public static final int gpsdk_info_table5_pachi = 2131165757;

        public static final int gpsdk_info_table6 = 2131165758;

        public static final int gpsdk_info_table7 = 2131165759;

        public static final int gpsdk_info_table8 = 2131165760;

        public static final int gpsdk_info_table8_pachi = 2131165761;

        public static final int gpsdk_info_table9 = 2131165762;

        public static final int gpsdk_info_table9_pachi = 2131165763;

        public static final int gpsdk_info_table_num0 = 2131165764;

        public static final int gpsdk_info_table_num1 = 2131165765;

        public static final int gpsdk_info_table_num2 = 2131165766;

        public static final int gpsdk_info_table_num3 = 2131165767;

        public static final int gpsdk_info_table_num4 = 2131165768;

        public static final int gpsdk_info_table_num5 = 2131165769;

        public static final int gpsdk_info_table_num6 = 2131165770;

        public static final int gpsdk_info_table_num7 = 2131165771;

        public static final int gpsdk_info_table_num8 = 2131165772;

        public static final int gpsdk_info_table_num9 = 2131165773;

        public static final int gpsdk_ip_auto_botton_off = 2131165774;

        public static final int gpsdk_ip_auto_botton_on = 2131165775;

        public static final int gpsdk_ip_icon_bg_blue = 2131165776;

        public static final int gpsdk_ip_icon_bg_green = 2131165777;

        public static final int gpsdk_ip_icon_bg_orange = 2131165778;

        public static final int gpsdk_ip_icon_bg_purple = 2131165779;

        public static final int gpsdk_ip_icon_bg_rainbow = 2131165780;

        public static final int gpsdk_ip_icon_bg_white = 2131165781;

        public static final int gpsdk_ip_icon_bg_yellow = 2131165782;

        public static final int gpsdk_ip_ip_companiontureuti = 2131165783;

        public static final int gpsdk_ip_item_bcut = 2131165784;

        public static final int gpsdk_ip_item_break = 2131165785;

        public static final int gpsdk_ip_item_dead_or_alive = 2131165786;

        public static final int gpsdk_ip_item_emperor = 2131165787;

        public static final int gpsdk_ip_item_high_ticket = 2131165788;

        public static final int gpsdk_ip_item_kou_random = 2131165789;

        public static final int gpsdk_ip_item_lcut = 2131165790;

        public static final int gpsdk_ip_item_maxticket = 2131165791;

        public static final int gpsdk_ip_item_minimaxticket = 2131165792;

        public static final int gpsdk_ip_item_nonstop = 2131165793;

        public static final int gpsdk_ip_item_off = 2131165794;

        public static final int gpsdk_ip_item_on = 2131165795;

        public static final int gpsdk_ip_item_random = 2131165796;

        public static final int gpsdk_ip_item_setei_1 = 2131165797;

        public static final int gpsdk_ip_item_setei_2 = 2131165798;

        public static final int gpsdk_ip_item_setei_3 = 2131165799;

        public static final int gpsdk_ip_item_setei_4 = 2131165800;

        public static final int gpsdk_ip_item_tatujin = 2131165801;

        public static final int gpsdk_ip_menu_body2 = 2131165802;

        public static final int gpsdk_ip_menu_off = 2131165803;

        public static final int gpsdk_ip_menu_on = 2131165804;

        public static final int gpsdk_ip_start = 2131165805;

        public static final int gpsdk_ip_stop = 2131165806;

        public static final int gpsdk_optionsmenu_off = 2131165807;

        public static final int gpsdk_optionsmenu_on = 2131165808;

        public static final int gpsdk_reg_lamp1 = 2131165809;

        public static final int gpsdk_reg_lamp2 = 2131165810;

        public static final int gpsdk_reg_lamp3 = 2131165811;

        public static final int gpsdk_reg_lamp4 = 2131165812;

        public static final int gpsdk_reg_lamp5 = 2131165813;

        public static final int gpsdk_rotation_bb = 2131165814;

        public static final int gpsdk_rotation_ex = 2131165815;

        public static final int gpsdk_rotation_normal = 2131165816;

        public static final int gpsdk_rotation_rb = 2131165817;

        public static final int gpsdk_slamp_back = 2131165818;

        public static final int gpsdk_slamp_num0 = 2131165819;

        public static final int gpsdk_slamp_num1 = 2131165820;

        public static final int gpsdk_slamp_num2 = 2131165821;

        public static final int gpsdk_slamp_num3 = 2131165822;

        public static final int gpsdk_slamp_num4 = 2131165823;

        public static final int gpsdk_slamp_num5 = 2131165824;

        public static final int gpsdk_slamp_num6 = 2131165825;

        public static final int gpsdk_slamp_num7 = 2131165826;

        public static final int gpsdk_slamp_num8 = 2131165827;

        public static final int gpsdk_slamp_num9 = 2131165828;

        public static final int gpsdk_slamp_num_minus = 2131165829;

        public static final int gpsdk_slamp_num_plus = 2131165830;

        public static final int gpsdk_start_splash_android = 2131165831;

        public static final int gr_1 = 2131165832;

        public static final int gr_2 = 2131165833;

        public static final int gr_3 = 2131165834;

        public static final int gr_4 = 2131165835;

        public static final int gr_5 = 2131165836;

        public static final int i_000 = 2131165837;

        public static final int i_001 = 2131165838;

        public static final int i_002 = 2131165839;

        public static final int i_003 = 2131165840;

        public static final int i_004 = 2131165841;

        public static final int i_005 = 2131165842;

        public static final int i_006 = 2131165843;

        public static final int ic_push = 2131165854;

        public static final int itembutton_auto = 2131165855;

        public static final int itembutton_auto_active = 2131165856;

        public static final int itembutton_auto_no = 2131165857;

        public static final int itembutton_auto_off = 2131165858;

        public static final int itembutton_auto_on = 2131165859;

        public static final int itembutton_break = 2131165860;

        public static final int itembutton_break_active = 2131165861;

        public static final int itembutton_break_no = 2131165862;

        public static final int itembutton_break_off = 2131165863;

        public static final int itembutton_break_on = 2131165864;

        public static final int itembutton_force = 2131165865;

        public static final int itembutton_force_active = 2131165866;

        public static final int itembutton_force_no = 2131165867;

        public static final int itembutton_force_off = 2131165868;

        public static final int itembutton_force_on = 2131165869;

        public static final int itembutton_settei = 2131165870;

        public static final int itembutton_settei_active = 2131165871;

        public static final int itembutton_settei_no = 2131165872;

        public static final int itembutton_settei_off = 2131165873;

        public static final int itembutton_settei_on = 2131165874;

        public static final int itembutton_use = 2131165875;

        public static final int itembutton_use_active = 2131165876;

        public static final int itembutton_use_no = 2131165877;

        public static final int itembutton_use_off = 2131165878;

        public static final int itembutton_use_on = 2131165879;

        public static final int itemtab_all = 2131165880;

        public static final int itemtab_all_no = 2131165881;

        public static final int itemtab_all_off = 2131165882;

        public static final int itemtab_all_on = 2131165883;

        public static final int itemtab_common = 2131165884;

        public static final int itemtab_common_no = 2131165885;

        public static final int itemtab_common_off = 2131165886;

        public static final int itemtab_common_on = 2131165887;

        public static final int itemtab_unique = 2131165888;

        public static final int itemtab_unique_no = 2131165889;

        public static final int itemtab_unique_off = 2131165890;

        public static final int itemtab_unique_on = 2131165891;

        public static final int itemtoglle_back = 2131165892;

        public static final int itemview_back = 2131165893;

        public static final int myreco_clear = 2131165922;

        public static final int n_1 = 2131165923;

        public static final int n_2 = 2131165924;

        public static final int n_3 = 2131165925;

        public static final int n_4 = 2131165926;

        public static final int n_5 = 2131165927;

        public static final int num_000 = 2131165941;

        public static final int num_001 = 2131165942;

        public static final int num_002 = 2131165943;

        public static final int num_003 = 2131165944;

        public static final int num_004 = 2131165945;

        public static final int num_005 = 2131165946;

        public static final int num_006 = 2131165947;

        public static final int num_007 = 2131165948;

        public static final int num_008 = 2131165949;

        public static final int num_009 = 2131165950;

        public static final int num_bl_000 = 2131165951;

        public static final int num_bl_001 = 2131165952;

        public static final int num_bl_002 = 2131165953;

        public static final int num_bl_003 = 2131165954;

        public static final int num_bl_004 = 2131165955;

        public static final int num_bl_005 = 2131165956;

        public static final int num_bl_006 = 2131165957;

        public static final int num_bl_007 = 2131165958;

        public static final int num_bl_008 = 2131165959;

        public static final int num_bl_009 = 2131165960;

        public static final int num_bl_010 = 2131165961;

        public static final int num_gr_000 = 2131165962;

        public static final int num_gr_001 = 2131165963;

        public static final int num_gr_002 = 2131165964;

        public static final int num_gr_003 = 2131165965;

        public static final int num_gr_004 = 2131165966;

        public static final int num_gr_005 = 2131165967;

        public static final int num_gr_006 = 2131165968;

        public static final int num_gr_007 = 2131165969;

        public static final int num_gr_008 = 2131165970;

        public static final int num_gr_009 = 2131165971;

        public static final int num_gr_010 = 2131165972;

        public static final int num_gray = 2131165973;

        public static final int num_or_000 = 2131165974;

        public static final int num_or_001 = 2131165975;

        public static final int num_or_002 = 2131165976;

        public static final int num_or_003 = 2131165977;

        public static final int num_or_004 = 2131165978;

        public static final int num_or_005 = 2131165979;

        public static final int num_or_006 = 2131165980;

        public static final int num_or_007 = 2131165981;

        public static final int num_or_008 = 2131165982;

        public static final int num_or_009 = 2131165983;

        public static final int num_or_010 = 2131165984;

        public static final int num_red_000 = 2131165985;

        public static final int num_red_001 = 2131165986;

        public static final int num_red_002 = 2131165987;

        public static final int num_red_003 = 2131165988;

        public static final int num_red_004 = 2131165989;

        public static final int num_red_005 = 2131165990;

        public static final int num_red_006 = 2131165991;

        public static final int num_red_007 = 2131165992;

        public static final int num_red_008 = 2131165993;

        public static final int num_red_009 = 2131165994;

        public static final int num_red_010 = 2131165995;

        public static final int num_yg_000 = 2131165996;

        public static final int num_yg_001 = 2131165997;

        public static final int num_yg_002 = 2131165998;

        public static final int num_yg_003 = 2131165999;

        public static final int num_yg_004 = 2131166000;

        public static final int num_yg_005 = 2131166001;

        public static final int num_yg_006 = 2131166002;

        public static final int num_yg_007 = 2131166003;

        public static final int num_yg_008 = 2131166004;

        public static final int num_yg_009 = 2131166005;

        public static final int num_yg_010 = 2131166006;

        public static final int r_1 = 2131166007;

        public static final int r_2 = 2131166008;

        public static final int r_3 = 2131166009;

        public static final int r_4 = 2131166010;

        public static final int r_5 = 2131166011;

        public static final int sr_1 = 2131166012;

        public static final int sr_2 = 2131166013;

        public static final int sr_3 = 2131166014;

        public static final int sr_4 = 2131166015;

        public static final int sr_5 = 2131166016;

        public static final int t_000 = 2131166017;

        public static final int t_001 = 2131166018;

        public static final int t_002 = 2131166019;

        public static final int t_003 = 2131166020;

        public static final int t_004 = 2131166021;

        public static final int t_005 = 2131166022;

        public static final int t_006 = 2131166023;

        public static final int t_007 = 2131166024;

        public static final int t_008 = 2131166025;

        public static final int t_010 = 2131166026;

        public static final int t_011 = 2131166027;

        public static final int t_020 = 2131166028;

        public static final int t_021 = 2131166029;

        public static final int test = 2131166030;

        public static final int test5 = 2131166031;

        public static final int toast_close = 2131166034;

        public static final int ur_1 = 2131166037;

        public static final int ur_2 = 2131166038;

        public static final int ur_3 = 2131166039;

        public static final int ur_4 = 2131166040;

        public static final int ur_5 = 2131166041;
    }

    public static final class id {
        private id() {}

        public static final int Button01 = 2131230723;

        public static final int Button02 = 2131230724;

        public static final int Button03 = 2131230725;

        public static final int Button04 = 2131230726;

        public static final int Button05 = 2131230727;

        public static final int Button06 = 2131230728;

        public static final int MenuBackLayout = 2131230732;

        public static final int bevel = 2131230820;

        public static final int certificate_layout = 2131230836;

        public static final int certificate_version = 2131230837;

        public static final int dialog_image_msg = 2131230884;

        public static final int dialog_image_title = 2131230885;

        public static final int dialog_msg = 2131230886;

        public static final int dialog_title = 2131230887;

        public static final int imageView1 = 2131230951;

        public static final int info_button = 2131230955;

        public static final int info_detail = 2131230956;

        public static final int info_title = 2131230957;

        public static final int item_block = 2131230961;

        public static final int item_icon = 2131230962;

        public static final int item_name = 2131230963;

        public static final int item_num = 2131230964;

        public static final int item_time = 2131230965;

        public static final int item_time2 = 2131230966;

        public static final int itemlist_auto_button = 2131230968;

        public static final int itemlist_break_button = 2131230969;

        public static final int itemlist_button = 2131230970;

        public static final int itemlist_force_button = 2131230971;

        public static final int itemlist_list = 2131230972;

        public static final int itemlist_own_change_button = 2131230973;

        public static final int itemlist_own_change_layout = 2131230974;

        public static final int itemlist_settei_button = 2131230975;

        public static final int itemlist_tab_all = 2131230976;

        public static final int itemlist_tab_common = 2131230977;

        public static final int itemlist_tab_layout = 2131230978;

        public static final int itemlist_tab_only = 2131230979;

        public static final int itemlist_title = 2131230980;

        public static final int itemlist_using_button = 2131230981;

        public static final int itemview_back = 2131230982;

        public static final int menu_block = 2131231018;

        public static final int menulist_button = 2131231019;

        public static final int menulist_list = 2131231020;

        public static final int menulist_title = 2131231021;

        public static final int miter = 2131231025;

        public static final int myreco2_block = 2131231057;

        public static final int myreco2_detailicon = 2131231058;

        public static final int myreco2_no = 2131231059;

        public static final int myreco2_rank = 2131231060;

        public static final int myreco2_statebase = 2131231061;

        public static final int myreco2_stateimg = 2131231062;

        public static final int myreco2_title = 2131231063;

        public static final int myreco_animation = 2131231064;

        public static final int myreco_base = 2131231065;

        public static final int myreco_base2 = 2131231066;

        public static final int myreco_block = 2131231067;

        public static final int myreco_clear = 2131231068;

        public static final int myreco_detail = 2131231069;

        public static final int myreco_dialog_image_clear = 2131231070;

        public static final int myreco_dialog_image_cleartitle = 2131231071;

        public static final int myreco_dialog_main = 2131231072;

        public static final int myreco_dialog_msg = 2131231073;

        public static final int myreco_dialog_no = 2131231074;

        public static final int myreco_dialog_no_001 = 2131231075;

        public static final int myreco_dialog_no_010 = 2131231076;

        public static final int myreco_dialog_no_100 = 2131231077;

        public static final int myreco_dialog_rank = 2131231078;

        public static final int myreco_dialog_rank_icon = 2131231079;

        public static final int myreco_dialog_status = 2131231080;

        public static final int myreco_dialog_title = 2131231081;

        public static final int myreco_image = 2131231082;

        public static final int myreco_image_clear = 2131231083;

        public static final int myreco_leftgear = 2131231084;

        public static final int myreco_msg = 2131231085;

        public static final int myreco_name = 2131231086;

        public static final int myreco_no = 2131231087;

        public static final int myreco_no_001 = 2131231088;

        public static final int myreco_no_010 = 2131231089;

        public static final int myreco_no_100 = 2131231090;

        public static final int myreco_rank = 2131231091;

        public static final int myreco_rank_icon = 2131231092;

        public static final int myreco_reward = 2131231093;

        public static final int myreco_reward_icon = 2131231094;

        public static final int myreco_rightgear = 2131231095;

        public static final int myreco_status = 2131231096;

        public static final int myreco_title = 2131231097;

        public static final int myrecolist_button = 2131231098;

        public static final int myrecolist_list = 2131231099;

        public static final int myrecolist_title = 2131231100;

        public static final int progressBar1 = 2131231143;

        public static final int round = 2131231155;

        public static final int setting_autobuy = 2131231181;

        public static final int setting_autobuy_off = 2131231182;

        public static final int setting_autobuy_on = 2131231183;

        public static final int setting_autoplay = 2131231184;

        public static final int setting_autoplay_off = 2131231185;

        public static final int setting_autoplay_on = 2131231186;

        public static final int setting_autozoom = 2131231187;

        public static final int setting_back_button = 2131231188;

        public static final int setting_backlight = 2131231189;

        public static final int setting_backlight_off = 2131231190;

        public static final int setting_backlight_on = 2131231191;

        public static final int setting_bonuscut = 2131231192;

        public static final int setting_bonuscut_all = 2131231193;

        public static final int setting_bonuscut_jac = 2131231194;

        public static final int setting_bonuscut_off = 2131231195;

        public static final int setting_camera = 2131231196;

        public static final int setting_camera_off = 2131231197;

        public static final int setting_camera_on = 2131231198;

        public static final int setting_chat = 2131231199;

        public static final int setting_chat_off = 2131231200;

        public static final int setting_chat_on = 2131231201;

        public static final int setting_medal = 2131231202;

        public static final int setting_pinp = 2131231203;

        public static final int setting_pinp_off = 2131231204;

        public static final int setting_pinp_on = 2131231205;

        public static final int setting_reachcut = 2131231206;

        public static final int setting_reachcut_off = 2131231207;

        public static final int setting_reachcut_on = 2131231208;

        public static final int setting_reel = 2131231209;

        public static final int setting_reelstop = 2131231210;

        public static final int setting_reelstop_on = 2131231211;

        public static final int setting_se = 2131231212;

        public static final int setting_se_off = 2131231213;

        public static final int setting_se_on = 2131231214;

        public static final int setting_sleep = 2131231215;

        public static final int setting_sound = 2131231216;

        public static final int setting_sound_off = 2131231217;

        public static final int setting_sound_on = 2131231218;

        public static final int setting_title = 2131231219;

        public static final int setting_titleview = 2131231220;

        public static final int setting_vibration = 2131231221;

        public static final int setting_vibration_off = 2131231222;

        public static final int setting_vibration_on = 2131231223;

        public static final int setting_zoom = 2131231224;

        public static final int setting_zoom_off = 2131231225;

        public static final int setting_zoom_on = 2131231226;

        public static final int st_autozoomLayout = 2131231253;

        public static final int st_reachLayout = 2131231254;

        public static final int st_reelLayout = 2131231255;

        public static final int st_vibrationLayout = 2131231256;

        public static final int startingad_ad = 2131231262;

        public static final int startingad_copyright = 2131231263;

        public static final int startingad_layout = 2131231264;

        public static final int startingad_progress = 2131231265;

        public static final int startingad_status = 2131231266;
    }

    public static final class layout {
        private layout() {}

        public static final int gpsdk_certificate_screen = 2131427374;

        public static final int gpsdk_certificate_screen_cri = 2131427375;

        public static final int gpsdk_dialog_view = 2131427376;

        public static final int gpsdk_download_screen = 2131427377;

        public static final int gpsdk_info_view = 2131427378;

        public static final int gpsdk_itemlist_tab_all = 2131427379;

        public static final int gpsdk_itemlist_tab_common = 2131427380;

        public static final int gpsdk_itemlist_tab_unique = 2131427381;

        public static final int gpsdk_itemlist_view = 2131427382;

        public static final int gpsdk_itemlist_view_row = 2131427383;

        public static final int gpsdk_itemlist_view_row_progress = 2131427384;

        public static final int gpsdk_itemlist_view_use_row = 2131427385;

        public static final int gpsdk_menu_view = 2131427386;

        public static final int gpsdk_menu_view2 = 2131427387;

        public static final int gpsdk_menulist_view = 2131427388;

        public static final int gpsdk_menulist_view_row = 2131427389;

        public static final int gpsdk_myreco_dialog_view = 2131427390;

        public static final int gpsdk_myreco_view = 2131427391;

        public static final int gpsdk_myrecolist_view = 2131427392;

        public static final int gpsdk_myrecolist_view_row = 2131427393;

        public static final int gpsdk_myrecolist_view_row2 = 2131427394;

        public static final int gpsdk_setting_view = 2131427395;

        public static final int gpsdk_setting_view2 = 2131427396;

        public static final int gpsdk_splash_screen = 2131427397;

        public static final int gpsdk_startingad_screen = 2131427398;

        public static final int gpsdk_titleimage_dialog_view = 2131427399;
    }

    public static final class raw {
        private raw() {}

        public static final int gpsdk_touch_sound = 2131623936;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131689500;

        public static final int gpsdk_setting_autoplay = 2131689514;

        public static final int gpsdk_setting_autozoom = 2131689515;

        public static final int gpsdk_setting_bonuscut = 2131689516;

        public static final int gpsdk_setting_light = 2131689517;

        public static final int gpsdk_setting_medal = 2131689518;

        public static final int gpsdk_setting_reachcut = 2131689519;

        public static final int gpsdk_setting_reel = 2131689520;

        public static final int gpsdk_setting_sound = 2131689521;

        public static final int gpsdk_setting_vibration = 2131689522;

        public static final int sdk_version = 2131689616;
    }

    public static final class style {
        private style() {}

        public static final int AlertDialog = 2131755008;

        public static final int Animation_MenuDialog = 2131755017;

        public static final int Animation_Myreco = 2131755018;

        public static final int CustomDialog = 2131755289;

        public static final int GPSimuratorSceneBase = 2131755291;

        public static final int MenuDialog = 2131755311;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] MagicTextView = {
            2130903543, 2130903544, 2130903545, 2130903546, 2130903731, 
            2130903736, 2130903796, 2130903797, 2130903798, 2130903799, 
            2130903931, 2130903932, 2130903933, 2130903934, 2130904116
        };

        public static final int MagicTextView_innerShadowColor = 0;

        public static final int MagicTextView_innerShadowDx = 1;

        public static final int MagicTextView_innerShadowDy = 2;

        public static final int MagicTextView_innerShadowRadius = 3;

        public static final int MagicTextView_mbackground = 4;

        public static final int MagicTextView_mforeground = 5;

        public static final int MagicTextView_outerShadowColor = 6;

        public static final int MagicTextView_outerShadowDx = 7;

        public static final int MagicTextView_outerShadowDy = 8;

        public static final int MagicTextView_outerShadowRadius = 9;

        public static final int MagicTextView_strokeColor = 10;

        public static final int MagicTextView_strokeJoinStyle = 11;

        public static final int MagicTextView_strokeMiter = 12;

        public static final int MagicTextView_strokeWidth = 13;

        public static final int MagicTextView_typeface = 14;
    }

    public static final class xml {
        private xml() {}

        public static final int ecommerce_tracker = 2131886080;

        public static final int global_tracker = 2131886081;

        public static final int gree_configuration_apptest1 = 2131886082;

        public static final int gree_configuration_release = 2131886083;

        public static final int gree_configuration_sand = 2131886084;

        public static final int gree_configuration_stage = 2131886085;
    }
}

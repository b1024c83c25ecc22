package com.sonyericsson.advancedwidget.clock;

public final class R {
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int picker_title=0x7f030001;
        public static final int subtitle_binary_clock=0x7f030007;
        public static final int subtitle_dark_analog_clock=0x7f030003;
        public static final int subtitle_dark_digital_clock=0x7f030005;
        public static final int subtitle_light_analog_clock=0x7f030004;
        public static final int subtitle_light_digital_clock=0x7f030006;
        public static final int subtitle_plain_digital_clock=0x7f030002;
    }
    public static final class integer {
        /**  Width of the digital clock cells 
         */
        public static final int digital_cell_width=0x7f040000;
        public static final int binary_height=0x7f04000e;
        /**  Height of the digital clock cells 
         */
        public static final int digital_cell_height=0x7f040001;
        public static final int plain_digital_height=0x7f04000d;
        public static final int plain_digits=0x7f04000c;
        public static final int light_digital_date_pos=0x7f04000b;
        public static final int light_digital_border_size=0x7f04000a;
        public static final int dark_digital_alarm_text_offset=0x7f040009;
        public static final int dark_digital_border_size=0x7f040007;
        public static final int dark_digital_date_pos=0x7f040008;
        public static final int text_plain=0x7f040005;
        public static final int text_analog_date=0x7f040002;
        public static final int margin=0x7f040006;
        public static final int text_analog_alarm=0x7f040003;
        public static final int text_digital=0x7f040004;
    }
    public static final class drawable {
        public static final int analog_clock_highlight=0x7f020000;
        public static final int binary_clock_button_on_white=0x7f020001;
        public static final int binary_off=0x7f020002;
        public static final int dark_analog_alarm_icon=0x7f020003;
        public static final int dark_analog_centre_ring=0x7f020004;
        public static final int dark_analog_date_plate=0x7f020005;
        public static final int dark_analog_face=0x7f020006;
        public static final int dark_analog_hour_hand=0x7f020007;
        public static final int dark_analog_hour_hand_shadow=0x7f020008;
        public static final int dark_analog_minute_hand=0x7f020009;
        public static final int dark_analog_minute_hand_shadow=0x7f02000a;
        public static final int dark_digital_0=0x7f02000b;
        public static final int dark_digital_1=0x7f02000c;
        public static final int dark_digital_2=0x7f02000d;
        public static final int dark_digital_3=0x7f02000e;
        public static final int dark_digital_4=0x7f02000f;
        public static final int dark_digital_5=0x7f020010;
        public static final int dark_digital_6=0x7f020011;
        public static final int dark_digital_7=0x7f020012;
        public static final int dark_digital_8=0x7f020013;
        public static final int dark_digital_9=0x7f020014;
        public static final int dark_digital_alarm_icon=0x7f020015;
        public static final int dark_digital_colon=0x7f020016;
        public static final int dark_digital_face=0x7f020017;
        public static final int digital_clock_highlight=0x7f020018;
        public static final int icon=0x7f020019;
        public static final int light_analog_alarm_icon=0x7f02001a;
        public static final int light_analog_centre_ring=0x7f02001b;
        public static final int light_analog_date_plate=0x7f02001c;
        public static final int light_analog_face=0x7f02001d;
        public static final int light_analog_hour_hand=0x7f02001e;
        public static final int light_analog_hour_hand_shadow=0x7f02001f;
        public static final int light_analog_minute_hand=0x7f020020;
        public static final int light_analog_minute_hand_shadow=0x7f020021;
        public static final int light_digital_0=0x7f020022;
        public static final int light_digital_1=0x7f020023;
        public static final int light_digital_2=0x7f020024;
        public static final int light_digital_3=0x7f020025;
        public static final int light_digital_4=0x7f020026;
        public static final int light_digital_5=0x7f020027;
        public static final int light_digital_6=0x7f020028;
        public static final int light_digital_7=0x7f020029;
        public static final int light_digital_8=0x7f02002a;
        public static final int light_digital_9=0x7f02002b;
        public static final int light_digital_alarm_icon=0x7f02002c;
        public static final int light_digital_colon=0x7f02002d;
        public static final int light_digital_face=0x7f02002e;
        public static final int plate=0x7f02003f;
        public static final int plain_digital_0=0x7f02002f;
        public static final int plain_digital_1=0x7f020030;
        public static final int plain_digital_2=0x7f020031;
        public static final int plain_digital_am_uppercase=0x7f02003b;
        public static final int plain_digital_3=0x7f020032;
        public static final int plain_digital_4=0x7f020033;
        public static final int plain_digital_5=0x7f020034;
        public static final int plain_digital_6=0x7f020035;
        public static final int plain_digital_7=0x7f020036;
        public static final int plain_digital_8=0x7f020037;
        public static final int plain_digital_9=0x7f020038;
        public static final int plain_digital_alarm_icon=0x7f020039;
        public static final int plain_digital_am_lowercase=0x7f02003a;
        public static final int plain_digital_colon=0x7f02003c;
        public static final int plain_digital_pm_lowercase=0x7f02003d;
        public static final int plain_digital_pm_uppercase=0x7f02003e;
        /**  Preview images
         */
        public static final int preview_binary=0x7f020040;
        public static final int preview_category=0x7f020041;
        public static final int preview_darkanalog=0x7f020042;
        public static final int preview_darkdigital=0x7f020043;
        public static final int preview_lightanalog=0x7f020044;
        public static final int preview_lightdigital=0x7f020045;
        public static final int preview_plaindigital=0x7f020046;
        public static final int ss1=0x7f020047;
        public static final int ss2=0x7f020048;
        public static final int ss3=0x7f020049;
        public static final int ss5=0x7f02004a;
    }
    public static final class dimen {
        public static final int w_widget_margin=0x7f050000;
    }
    public static final class attr {
    }
}

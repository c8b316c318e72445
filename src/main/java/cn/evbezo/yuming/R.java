package cn.evbezo.yuming;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int color_button=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int about_select=0x7f020000;
        public static final int about_unselect=0x7f020001;
        public static final int car_select=0x7f020002;
        public static final int car_unselect=0x7f020003;
        public static final int clear=0x7f020004;
        public static final int cry=0x7f020005;
        public static final int domain_select=0x7f020006;
        public static final int domain_unselect=0x7f020007;
        public static final int earth=0x7f020008;
        public static final int edit=0x7f020009;
        public static final int happy=0x7f02000a;
        public static final int home_select=0x7f02000b;
        public static final int home_unselect=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int menu_about=0x7f02000e;
        public static final int menu_exit=0x7f02000f;
        public static final int network=0x7f020010;
        public static final int reg=0x7f020011;
        public static final int search=0x7f020012;
        public static final int selector_button_about=0x7f020013;
        public static final int selector_button_domain=0x7f020014;
        public static final int selector_button_home=0x7f020015;
        public static final int splash=0x7f020016;
        public static final int tab_bg=0x7f020017;
        public static final int ym=0x7f020018;
    }
    public static final class id {
        public static final int bannerAd=0x7f090001;
        public static final int btnClear=0x7f09000b;
        public static final int btnSearch=0x7f09000a;
        public static final int container=0x7f090000;
        public static final int et_YM=0x7f090008;
        public static final int et_YMType=0x7f090009;
        public static final int fragmentRoot=0x7f090002;
        public static final int imgSplash=0x7f090007;
        public static final int radioAbout=0x7f090006;
        public static final int radioGroup=0x7f090003;
        public static final int radioHome=0x7f090004;
        public static final int radioReg=0x7f090005;
        public static final int tvData=0x7f09000c;
        public static final int tvNoData=0x7f09000d;
        public static final int webMain=0x7f09000e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_splash=0x7f030001;
        public static final int fragment_about=0x7f030002;
        public static final int fragment_main=0x7f030003;
        public static final int fragment_reg=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int about=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int appdesc=0x7f050006;
        public static final int author=0x7f050003;
        public static final int clear_tip=0x7f050008;
        public static final int home=0x7f050002;
        public static final int qq=0x7f050004;
        public static final int query_tip=0x7f050007;
        public static final int regdomain=0x7f050009;
        public static final int website=0x7f050005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060002;
        public static final int AppTheme=0x7f060000;
        public static final int radioStyle=0x7f060001;
    }
}

package com.obvotix.zhangben;

/**
 * 资源索引类
 */
public final class R {

    private R() {
    }

    /**
     * 颜色资源
     */
    public static final class color {
        private color() {
        }

        public static int black = 0x7f050021;
        public static int blue_200 = 0x7f050022;
        public static int blue_500 = 0x7f050023;
        public static int blue_700 = 0x7f050024;
        public static int bottom_nav_color_selector = 0x7f050025;
        public static int expense_light = 0x7f050060;
        public static int expense_primary = 0x7f050061;
        public static int expense_secondary = 0x7f050062;
        public static int income_light = 0x7f050067;
        public static int income_primary = 0x7f050068;
        public static int income_secondary = 0x7f050069;
        public static int light_blue_100 = 0x7f05006a;
        public static int light_blue_200 = 0x7f05006b;
        public static int light_blue_50 = 0x7f05006c;
        public static int teal_200 = 0x7f0502f4;
        public static int teal_700 = 0x7f0502f5;
        public static int white = 0x7f0502f8;
    }

    /**
     * 字符串资源
     */
    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0f001c;
    }

    /**
     * 样式资源
     */
    public static final class style {
        private style() {
        }

        public static int Theme_Zhangben = 0x7f100293;
        public static int BottomNavigationView_ActiveText = 0x7f100120;
        public static int BottomNavigationView_InactiveText = 0x7f100121;
        public static int Widget_BottomNavigationView = 0x7f10034f;
    }

    /**
     * XML资源
     */
    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
    }

    /**
     * Drawable资源
     */
    public static final class drawable {
        private drawable() {
        }

        public static int circle_avatar_background = 0x7f070081;
        public static int ic_add = 0x7f070087;
        public static int ic_arrow_back = 0x7f070088;
        public static int ic_arrow_right = 0x7f07008b;
        public static int ic_empty_state = 0x7f070094;
        public static int ic_expense = 0x7f070095;
        public static int ic_feedback = 0x7f070096;
        public static int ic_home_selected = 0x7f070097;
        public static int ic_home_selector = 0x7f070098;
        public static int ic_home_unselected = 0x7f070099;
        public static int ic_income = 0x7f07009a;
        public static int ic_ledger_selected = 0x7f07009c;
        public static int ic_ledger_selector = 0x7f07009d;
        public static int ic_ledger_unselected = 0x7f07009e;
        public static int ic_privacy = 0x7f0700a6;
        public static int ic_profile_selected = 0x7f0700a7;
        public static int ic_profile_selector = 0x7f0700a8;
        public static int ic_profile_unselected = 0x7f0700a9;
        public static int ic_update = 0x7f0700ab;
        public static int profile_background = 0x7f0700f5;
    }

    /**
     * Mipmap资源
     */
    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
    }

    /**
     * ID资源
     */
    public static final class id {
        private id() {
        }

        public static int balance_summary_layout = 0x7f080052;
        public static int bottom_navigation = 0x7f080059;
        public static int btn_add_transaction = 0x7f08005b;
        public static int btn_check_update = 0x7f08005c;
        public static int btn_save = 0x7f08005d;
        public static int btn_submit_feedback = 0x7f08005e;
        public static int btn_toolbar_back = 0x7f08005f;
        public static int container = 0x7f080074;
        public static int et_amount = 0x7f0800a3;
        public static int et_description = 0x7f0800a4;
        public static int et_feedback_content = 0x7f0800a5;
        public static int iv_user_avatar = 0x7f0800d3;
        public static int layout_expense = 0x7f0800d8;
        public static int layout_feedback = 0x7f0800d9;
        public static int layout_income = 0x7f0800da;
        public static int layout_privacy = 0x7f0800db;
        public static int layout_update = 0x7f0800dc;
        public static int navigation_home = 0x7f08012b;
        public static int navigation_ledger = 0x7f08012c;
        public static int navigation_profile = 0x7f08012d;
        public static int recycler_view_transactions = 0x7f080160;
        public static int spinner_category = 0x7f080193;
        public static int summary_layout = 0x7f0801a7;
        public static int toolbar = 0x7f0801cc;
        public static int toolbar_layout = 0x7f0801cd;
        public static int tv_amount = 0x7f0801d9;
        public static int tv_balance_summary = 0x7f0801da;
        public static int tv_category = 0x7f0801db;
        public static int tv_current_version = 0x7f0801dc;
        public static int tv_date = 0x7f0801dd;
        public static int tv_description = 0x7f0801de;
        public static int tv_empty_hint = 0x7f0801df;
        public static int tv_expense_amount = 0x7f0801e0;
        public static int tv_expense_summary = 0x7f0801e1;
        public static int tv_expense_type = 0x7f0801e2;
        public static int tv_income_amount = 0x7f0801e3;
        public static int tv_income_summary = 0x7f0801e4;
        public static int tv_income_type = 0x7f0801e5;
        public static int tv_time = 0x7f0801e6;
        public static int tv_toolbar_title = 0x7f0801e7;
        public static int tv_update_info = 0x7f0801e8;
        public static int tv_user_nickname = 0x7f0801e9;
        public static int tv_user_status = 0x7f0801ea;
        public static int user_info_layout = 0x7f0801f0;
    }

    /**
     * 布局资源
     */
    public static final class layout {
        private layout() {
        }

        public static int activity_add_transaction = 0x7f0a001c;
        public static int activity_feedback = 0x7f0a001d;
        public static int activity_main = 0x7f0a001e;
        public static int activity_privacy = 0x7f0a001f;
        public static int activity_transaction_list = 0x7f0a0020;
        public static int activity_update = 0x7f0a0021;
        public static int fragment_home = 0x7f0a0033;
        public static int fragment_ledger = 0x7f0a0034;
        public static int fragment_profile = 0x7f0a0035;
        public static int item_transaction = 0x7f0a0037;
        public static int item_transaction_date_header = 0x7f0a0038;
        public static int item_transaction_with_delete = 0x7f0a0039;
        public static int toolbar_layout = 0x7f0a0087;
    }

    /**
     * 菜单资源
     */
    public static final class menu {
        private menu() {
        }

        public static int bottom_nav_menu = 0x7f0c0000;
    }
}

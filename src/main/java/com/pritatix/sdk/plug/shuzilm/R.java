package com.pritatix.sdk.plug.shuzilm;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int lt_10004 = 2131099662;
        public static final int lt_10003 = 2131099661;
        public static final int lt_10002 = 2131099660;
        public static final int lt_10001 = 2131099659;
        public static final int lt_10005 = 2131099663;
        public static final int lt_10006 = 2131099664;
        public static final int lt_10016 = 2131099669;
        public static final int lt_10009 = 2131099665;
        public static final int lt_10010 = 2131099666;
        public static final int lt_10011 = 2131099667;
        public static final int lt_10012 = 2131099668;
        public static final int lt_login_text = 2131099728;
        public static final int lt_30001 = 2131099670;
        public static final int lt_30002 = 2131099671;
        public static final int lt_30003 = 2131099672;
        public static final int lt_30004 = 2131099673;
        public static final int lt_30005 = 2131099674;
        public static final int lt_30006 = 2131099675;
        public static final int lt_30008 = 2131099677;
        public static final int lt_30007 = 2131099676;
        public static final int lt_need_activate_msg = 2131099733;
        public static final int lt_package_abnormal_text = 2131099741;
        public static final int lt_login_verify_text = 2131099729;
        public static final int lt_login_fail_msg = 2131099720;
        public static final int lt_account_switch_msg = 2131099688;
        public static final int lt_login_error_msg = 2131099719;
        public static final int lt_wait_verify_msg = 2131099772;
        public static final int lt_cancel_text = 2131099691;
        public static final int lt_wait_login_msg = 2131099768;
        public static final int lt_wait_page_load_msg = 2131099770;
        public static final int app_name = 2131099648;
        public static final int lt_pay_text = 2131099750;
        public static final int lt_wait_order_msg = 2131099769;
        public static final int lt_logout_success_msg = 2131099731;
        public static final int lt_payway_error_msg = 2131099751;
        public static final int lt_no_space_msg = 2131099737;
        public static final int lt_order_fail_msg = 2131099738;
        public static final int lt_data_format_msg = 2131099696;
        public static final int lt_hint_text = 2131099709;
        public static final int lt_decrypt_fail_msg = 2131099697;
        public static final int lt_register_bind_msg = 2131099757;
        public static final int lt_delete_text = 2131099699;
        public static final int lt_user_cancel_login_msg = 2131099766;
        public static final int lt_load_page_fail_msg = 2131099717;
        public static final int lt_continue_text = 2131099695;
        public static final int lt_no_login_msg = 2131099736;
        public static final int lt_wait_data_load_msg = 2131099767;
        public static final int lt_request_permission_msg = 2131099759;
        public static final int lt_warn_text = 2131099773;
        public static final int lt_next_time_text = 2131099735;
        public static final int lt_never_remind_text = 2131099734;
        public static final int lt_remind_text = 2131099758;
        public static final int lt_switch_account_text = 2131099764;
        public static final int lt_logout_text = 2131099732;
        public static final int lt_quit_text = 2131099754;
        public static final int lt_pay_order_text = 2131099747;
        public static final int lt_login_success_msg = 2131099727;
        public static final int lt_login_as_someone_msg = 2131099718;
        public static final int lt_continue_switch_text = 2131099694;
        public static final int lt_confirm_text = 2131099693;
        public static final int lt_request_permission_msg1 = 2131099760;
        public static final int lt_bind_text = 2131099690;
        public static final int lt_close_text = 2131099692;
        public static final int lt_success_text = 2131099763;
        public static final int lt_fail_text = 2131099701;
        public static final int lt_delete_msg = 2131099698;
        public static final int lt_quit_msg = 2131099752;
        public static final int lt_quit_success_msg = 2131099753;
        public static final int lt_logout_msg = 2131099730;
        public static final int lt_encrypt_fail_msg = 2131099700;
        public static final int lt_analyze_page_fail_msg = 2131099689;
        public static final int lt_share_way_invalid_msg = 2131099761;
        public static final int lt_skip_text = 2131099762;
        public static final int lt_50001 = 2131099678;
        public static final int lt_50002 = 2131099679;
        public static final int lt_50003 = 2131099680;
        public static final int lt_70001 = 2131099681;
        public static final int lt_70002 = 2131099682;
        public static final int lt_70003 = 2131099683;
        public static final int lt_70004 = 2131099684;
        public static final int lt_70005 = 2131099685;
        public static final int lt_70006 = 2131099686;
        public static final int lt_70007 = 2131099687;
        public static final int lt_order_info_null_msg = 2131099739;
        public static final int lt_package_abnormal_msg = 2131099740;
        public static final int lt_pay_cancel_msg = 2131099743;
        public static final int lt_pay_check_msg = 2131099744;
        public static final int lt_pay_error_msg = 2131099745;
        public static final int lt_pay_fail_msg = 2131099746;
        public static final int lt_pay_query_fail_msg = 2131099748;
        public static final int lt_pay_success_msg = 2131099749;
        public static final int lt_wait_pay_result_msg = 2131099771;
    }

    public static final class attr {
        public attr() {
        }
    }
}

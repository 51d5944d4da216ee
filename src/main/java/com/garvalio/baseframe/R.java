package com.garvalio.baseframe;

public final class R {
	public static final class attr {
        public static final int border_color=0x7f01009f;
        public static final int border_overlay=0x7f0100a0;
        public static final int border_width=0x7f01009e;
        public static final int ptrAdapterViewBackground=0x7f0100c7;
        public static final int ptrDrawable=0x7f0100bd;
        public static final int ptrDrawableBottom=0x7f0100c9;
        public static final int ptrDrawableEnd=0x7f0100bf;
        public static final int ptrDrawableStart=0x7f0100be;
        public static final int ptrDrawableTop=0x7f0100c8;
        public static final int ptrHeaderBackground=0x7f0100b8;
        public static final int ptrHeaderSubTextColor=0x7f0100ba;
        public static final int ptrHeaderTextAppearance=0x7f0100c1;
        public static final int ptrHeaderTextColor=0x7f0100b9;
        public static final int ptrMode=0x7f0100bb;
        public static final int ptrOverScroll=0x7f0100c0;
        public static final int ptrRefreshableViewBackground=0x7f0100b7;
        public static final int ptrSubHeaderTextAppearance=0x7f0100c2;
        public static final int ptrAnimationStyle=0x7f0100c3;
        public static final int ptrListViewExtrasEnabled=0x7f0100c5;
        public static final int ptrRotateDrawableWhilePulling=0x7f0100c6;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f0100c4;
        public static final int ptrShowIndicator=0x7f0100bc;
        public static final int layoutManager=0x7f0100cc;
        public static final int num=0x7f0100fe;
        public static final int reverseLayout=0x7f0100ce;
        public static final int spanCount=0x7f0100cd;
        public static final int stackFromEnd=0x7f0100cf;
    }
    public static final class color {
        public static final int black=0x7f0c0011;
        public static final int transparent_black=0x7f0c004f;
        public static final int transparent_black_50=0x7f0c0050;
        public static final int transparent_white_50=0x7f0c0051;
        public static final int white=0x7f0c0055;

        public static final int transparent=0x7f0c004e;
    }
    public static final class dimen {
        public static final int base_empty_text=0x7f090050;
        public static final int base_no_network_text=0x7f090051;
        public static final int base_title_text=0x7f090052;
        public static final int base_title_title=0x7f090053;
        public static final int header_footer_left_right_padding=0x7f090056;
        public static final int header_footer_top_bottom_padding=0x7f090057;
        public static final int indicator_corner_radius=0x7f09005f;
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f090062;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f090063;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f090064;

        public static final int indicator_internal_padding=0x7f090060;
        public static final int indicator_right_padding=0x7f090061;
    }
    public static final class drawable {
        public static final int circle_normal=0x7f020057;
        public static final int circle_selected=0x7f020058;
        public static final int ic_back=0x7f020062;
        public static final int ic_pulltorefresh_arrow=0x7f020065;
        public static final int ic_pulltorefresh_loading=0x7f020066;
        public static final int ic_pulltorefresh_rotate=0x7f020067;
        public static final int no_data=0x7f02006d;
        public static final int no_network=0x7f02006e;
        public static final int pulltorefresh_indicator_bg_bottom=0x7f02007a;
        public static final int pulltorefresh_indicator_bg_top=0x7f02007b;
        public static final int pulltorefresh_loading_progress_bar=0x7f02007c;
        public static final int selector_base_tab=0x7f020083;
    }
    public static final class id {
        public static final int both=0x7f0d0029;
        public static final int disabled=0x7f0d002a;
        public static final int manualOnly=0x7f0d002b;
        public static final int pullDownFromTop=0x7f0d002c;
        public static final int pullFromEnd=0x7f0d002d;
        public static final int pullFromStart=0x7f0d002e;
        public static final int pullUpFromBottom=0x7f0d002f;
        public static final int flip=0x7f0d0030;
        public static final int rotate=0x7f0d0031;

        public static final int cancel=0x7f0d011a;
        public static final int fl_frame_content=0x7f0d00b8;
        public static final int fl_inner=0x7f0d0115;
        public static final int gridview=0x7f0d0004;
        public static final int iv_frame_single_img=0x7f0d00bd;
        public static final int ll_dots=0x7f0d00b2;
        public static final int ll_empty=0x7f0d00b3;
        public static final int ll_frame_bottom=0x7f0d00bb;
        public static final int ll_frame_bottom_single=0x7f0d00bc;
        public static final int ll_frame_left=0x7f0d00b7;
        public static final int ll_frame_right=0x7f0d00b9;
        public static final int ll_frame_top=0x7f0d00b6;
        public static final int pull_to_refresh_image=0x7f0d0116;
        public static final int pull_to_refresh_progress=0x7f0d0117;
        public static final int pull_to_refresh_sub_text=0x7f0d0119;
        public static final int pull_to_refresh_text=0x7f0d0118;
        public static final int recyclerview=0x7f0d000a;
        public static final int rl_title=0x7f0d00c5;
        public static final int scrollview=0x7f0d000b;
        public static final int swipemenulistview=0x7f0d000d;
        public static final int toast_view_img=0x7f0d00c9;
        public static final int toast_view_text=0x7f0d00ca;
        public static final int tv_frame_single_content=0x7f0d00be;
        public static final int tv_left=0x7f0d00c6;
        public static final int tv_no_network=0x7f0d00c3;
        public static final int tv_reload=0x7f0d00c4;
        public static final int tv_right=0x7f0d00c8;
        public static final int tv_title=0x7f0d00c7;
        public static final int v_bottom_line=0x7f0d00ba;
        public static final int webview=0x7f0d000f;

        public static final int item_touch_helper_previous_elevation=0x7f0d0007;
        public static final int iv_no_network=0x7f0d00c2;
        public static final int iv_nodata=0x7f0d00b4;
        public static final int ll_banner=0x7f0d00b0;
        public static final int ll_loading=0x7f0d00bf;
        public static final int ll_no_network=0x7f0d00c1;
        public static final int pb_loading=0x7f0d00c0;
        public static final int tv_nodata=0x7f0d00b5;
        public static final int positive=0x7f0d011b;
        public static final int vp_banner=0x7f0d00b1;


        public static final int wheel_view1=0x7f0d011c;

        public static final int wheel_view2=0x7f0d011d;
        public static final int wheel_view3=0x7f0d011e;
        public static final int wheel_view4=0x7f0d011f;
        public static final int wheel_view5=0x7f0d0120;
    }
    public static final class layout {
        public static final int base_banner=0x7f040030;
        public static final int base_empty=0x7f040031;
        public static final int base_frame=0x7f040032;
        public static final int base_frame_single_bottom=0x7f040033;
        public static final int base_frame_single_top=0x7f040034;
        public static final int base_loading=0x7f040035;
        public static final int base_no_network=0x7f040036;

        public static final int base_title=0x7f040037;

        public static final int base_toast=0x7f040038;
        public static final int pull_to_refresh_header_horizontal=0x7f040063;
        public static final int pull_to_refresh_header_vertical=0x7f040064;
        public static final int ui_option_picker_1=0x7f040069;
        public static final int ui_option_picker_2=0x7f04006a;
        public static final int ui_option_picker_3=0x7f04006b;
        public static final int ui_option_picker_4=0x7f04006c;
        public static final int ui_option_picker_5=0x7f04006d;
    }
    public static final class string {

        public static final int pull_to_refresh_from_bottom_pull_label=0x7f08002f;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080030;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f080031;
        public static final int pull_to_refresh_pull_label=0x7f080032;
        public static final int pull_to_refresh_refreshing_label=0x7f080033;
        public static final int pull_to_refresh_release_label=0x7f080034;

        public static final int get=0x7f080025;
        public static final int httpError=0x7f080027;
        public static final int httpNoData=0x7f080028;
        public static final int noData=0x7f08002a;
        public static final int noInternet=0x7f08002b;
        public static final int noMoreData=0x7f08002c;
        public static final int ok=0x7f08002d;

        public static final int back=0x7f080022;
        public static final int cancel=0x7f080023;
        public static final int delete=0x7f080024;
        public static final int getDataError=0x7f080026;
        public static final int upload=0x7f080037;
        public static final int waiting=0x7f080038;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f0a00a3;
        public static final int AppTheme=0x7f0a00a4;
        public static final int MenuTextStyle=0x7f0a00d0;
        public static final int loadingProgressBar=0x7f0a0164;
    }
    public static final class styleable {

        /**
         * Attributes that can be used with a CircleImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CircleImageView_border_color com.garvalio.baseframe:border_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_border_overlay com.garvalio.baseframe:border_overlay}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_border_width com.garvalio.baseframe:border_width}</code></td><td></td></tr>
         * </table>
         * @see #CircleImageView_border_color
         * @see #CircleImageView_border_overlay
         * @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f01009e, 0x7f01009f, 0x7f0100a0
        };
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#border_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         * @attr name com.garvalio.baseframe:border_color
         */
        public static final int CircleImageView_border_color = 1;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#border_overlay}
         * attribute's value can be found in the {@link #CircleImageView} array.
         * @attr name com.garvalio.baseframe:border_overlay
         */
        public static final int CircleImageView_border_overlay = 2;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#border_width}
         * attribute's value can be found in the {@link #CircleImageView} array.
         * @attr name com.garvalio.baseframe:border_width
         */
        public static final int CircleImageView_border_width = 0;
        /**
         * Attributes that can be used with a FlowLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FlowLayout_android_gravity android:gravity}</code></td><td></td></tr>
         * </table>
         * @see #FlowLayout_android_gravity
         */
        public static final int[] FlowLayout = {
            0x010100af
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#gravity}
         * attribute's value can be found in the {@link #FlowLayout} array.
         *
         * @attr name android:gravity
         */
        public static final int FlowLayout_android_gravity = 0;
        /**
         * Attributes that can be used with a FlowLayout_Layout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FlowLayout_Layout_android_layout_gravity android:layout_gravity}</code></td><td></td></tr>
         * </table>
         * @see #FlowLayout_Layout_android_layout_gravity
         */
        public static final int[] FlowLayout_Layout = {
            0x010100b3
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#layout_gravity}
         * attribute's value can be found in the {@link #FlowLayout_Layout} array.
         *
         * @attr name android:layout_gravity
         */
        public static final int FlowLayout_Layout_android_layout_gravity = 0;
        /**
         * Attributes that can be used with a PullToRefresh.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.garvalio.baseframe:ptrAdapterViewBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.garvalio.baseframe:ptrAnimationStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawable com.garvalio.baseframe:ptrDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.garvalio.baseframe:ptrDrawableBottom}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.garvalio.baseframe:ptrDrawableEnd}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.garvalio.baseframe:ptrDrawableStart}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.garvalio.baseframe:ptrDrawableTop}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.garvalio.baseframe:ptrHeaderBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.garvalio.baseframe:ptrHeaderSubTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.garvalio.baseframe:ptrHeaderTextAppearance}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.garvalio.baseframe:ptrHeaderTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.garvalio.baseframe:ptrListViewExtrasEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrMode com.garvalio.baseframe:ptrMode}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.garvalio.baseframe:ptrOverScroll}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.garvalio.baseframe:ptrRefreshableViewBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.garvalio.baseframe:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.garvalio.baseframe:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.garvalio.baseframe:ptrShowIndicator}</code></td><td></td></tr>
         * <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.garvalio.baseframe:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
         * </table>
         * @see #PullToRefresh_ptrAdapterViewBackground
         * @see #PullToRefresh_ptrAnimationStyle
         * @see #PullToRefresh_ptrDrawable
         * @see #PullToRefresh_ptrDrawableBottom
         * @see #PullToRefresh_ptrDrawableEnd
         * @see #PullToRefresh_ptrDrawableStart
         * @see #PullToRefresh_ptrDrawableTop
         * @see #PullToRefresh_ptrHeaderBackground
         * @see #PullToRefresh_ptrHeaderSubTextColor
         * @see #PullToRefresh_ptrHeaderTextAppearance
         * @see #PullToRefresh_ptrHeaderTextColor
         * @see #PullToRefresh_ptrListViewExtrasEnabled
         * @see #PullToRefresh_ptrMode
         * @see #PullToRefresh_ptrOverScroll
         * @see #PullToRefresh_ptrRefreshableViewBackground
         * @see #PullToRefresh_ptrRotateDrawableWhilePulling
         * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
         * @see #PullToRefresh_ptrShowIndicator
         * @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba,
            0x7f0100bb, 0x7f0100bc, 0x7f0100bd, 0x7f0100be,
            0x7f0100bf, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2,
            0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6,
            0x7f0100c7, 0x7f0100c8, 0x7f0100c9
        };
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrMode
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         * @attr name com.garvalio.baseframe:ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager com.garvalio.baseframe:layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount com.garvalio.baseframe:spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout com.garvalio.baseframe:reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd com.garvalio.baseframe:stackFromEnd}</code></td><td></td></tr>
         * </table>
         * @see #RecyclerView_android_descendantFocusability
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f0100cc, 0x7f0100cd,
            0x7f0100ce, 0x7f0100cf
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:descendantFocusability
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name com.garvalio.baseframe:layoutManager
         */
        public static final int RecyclerView_layoutManager = 2;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name com.garvalio.baseframe:reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 4;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name com.garvalio.baseframe:spanCount
         */
        public static final int RecyclerView_spanCount = 3;
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name com.garvalio.baseframe:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 5;
        /**
         * Attributes that can be used with a myViewDefinedAttr.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #myViewDefinedAttr_num com.garvalio.baseframe:num}</code></td><td></td></tr>
         * </table>
         * @see #myViewDefinedAttr_num
         */
        public static final int[] myViewDefinedAttr = {
            0x7f0100fe
        };
        /**
         * <p>This symbol is the offset where the {@link com.garvalio.baseframe.R.attr#num}
         * attribute's value can be found in the {@link #myViewDefinedAttr} array.
         * @attr name com.garvalio.baseframe:num
         */
        public static final int myViewDefinedAttr_num = 0;
    }
    public static final class raw {
        public static final int garvalio_address=0x7f070000;
        public static final int region=0x7f070001;
    }
    public static final class xml {
        public static final int update_apk_path=0x7f060001;
    }
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f05000a;
        public static final int slide_in_from_top=0x7f05000b;
        public static final int slide_out_to_bottom=0x7f05000c;
        public static final int slide_out_to_top=0x7f05000d;
    }
}

/*
 * Builds two variants of the one-key login page configuration, each returned as an a_2 object:
 * getUiConfig uses a dialog background with a custom title bar and an item row, and getUiConfig2 a
 * full-size page with three custom views. Both first make sure FZGSDK's layout size is measured
 * and read the agreement link or links from the SDK config JSON. They then inflate host layouts
 * looked up by name through ResourceUtil and chain a_2.a_3 builder calls. Custom clicks are
 * reported with code 0 or 1 through the static callback set by setShanYanCallback. The callback is
 * read at click time, so it may be set before or after a configuration is built.
 */
package com.fz.gamesdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.c.f;
import com.chuanglan.shanyan_sdk.d.a_2;
import com.chuanglan.shanyan_sdk.e.c;
import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.util.FontDisplayUtil;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.model.SdkConfigModel;

public class SYConfigUtils {

    /**
     * Receives every custom click from both configurations as callback(code, "", null): 0 for
     * close, the first item and the account view, 1 for the second or right-hand item. When it is
     * null, clicks report nothing, though getUiConfig's handlers still make their library
     * a_2.a().d() call.
     */
    private static Callback mOneKeyCallback;

    public static a_2 getUiConfig(Context context) {
       // 设置隐私条款信息
        String user_protocol = "";
        String user_protocol_url = "";
        String privacy_url = "";
        // A width and height both at 200 are read as unmeasured, so initLayoutWH runs whenever
        // both equal 200; one dimension at 200 alone does not trigger it.
        if(FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200){
            //没有初始化布局尺寸，获取一下尺寸
            FZGSDK.initLayoutWH(context);
        }
        SdkConfigModel model = FZGSDK.getSdkConfig(context);
        // With no config model both links stay empty strings; with one, user_protocol is JSON
        // holding url and privacy_url. Each link is later passed on with "" + in front, so a null
        // would arrive as the text null.
        if(model != null){
            user_protocol = model.getUser_protocol(); //json string
            user_protocol_url = JsonUtils.getValue(user_protocol, "url");
            privacy_url = JsonUtils.getValue(user_protocol, "privacy_url");
        }
        LogDebugger.println("user_protocol" + user_protocol_url);
        // 自定义标题栏
        final LayoutInflater topInflater = LayoutInflater.from(context);
        // Each name must match a layout or id in the host resources; findViewById returns null for
        // a missing id, and the next call on that view then throws.
        View titleView = topInflater.inflate(ResourceUtil.getLayoutId(context, "fzg_login_top"), null, false);
        TextView txtTitle = (TextView) titleView.findViewById(ResourceUtil.getId(context, "fzg_topbar_txt_title"));
        txtTitle.setText("一键登录");
        ImageView imgTop = (ImageView) titleView.findViewById(ResourceUtil.getId(context, "fzg_img_login_top"));
        FrameLayout divider = (FrameLayout) titleView.findViewById(ResourceUtil.getId(context, "fzg_divider_login_top"));
        // The image and divider are GONE and take no space, while the left plate below is
        // INVISIBLE and still keeps its space in the bar.
        imgTop.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        titleView.findViewById(ResourceUtil.getId(context, "fzg_topbar_plate_left")).setVisibility(View.INVISIBLE);
        titleView.findViewById(ResourceUtil.getId(context, "fzg_topbar_plate_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogDebugger.println("点击了关闭按钮");
                // Here the library call runs before the callback; the two item handlers below
                // report first and make the call afterwards.
                com.chuanglan.shanyan_sdk.a_2.a().d();
                if(mOneKeyCallback != null){
                    mOneKeyCallback.callback(0,"",null);
                }
            }
        });
        RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_title.setMargins(0, 0, 0, 0);
        params_title.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(params_title);

        // 添加自定义控件到onekeyItem中
        final LayoutInflater itemInflater = LayoutInflater.from(context);
        View onekeyItem = itemInflater.inflate(ResourceUtil.getLayoutId(context, "fzg_login_onekey_item"), null, false);
        RelativeLayout.LayoutParams params_item = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width and horizontally centred here, whereas getUiConfig2 lets the same layout wrap
        // its content.
        params_item.setMargins(0, c.a(context, 180), 0, 0);
        params_item.addRule(RelativeLayout.CENTER_HORIZONTAL);
        onekeyItem.setLayoutParams(params_item);

        View plate_item1 = onekeyItem.findViewById(ResourceUtil.getId(context, "fzg_plate_onekey_item1"));
        View plate_item2 = onekeyItem.findViewById(ResourceUtil.getId(context, "fzg_plate_onekey_item2"));
        // The first plate reports code 0 and the second code 1, the same codes the close button
        // and getUiConfig2's views use.
        plate_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOneKeyCallback != null){
                    mOneKeyCallback.callback(0,"",null);
                }
                com.chuanglan.shanyan_sdk.a_2.a().d();
            }
        });
        plate_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOneKeyCallback != null){
                    mOneKeyCallback.callback(1,"",null);
                }
                com.chuanglan.shanyan_sdk.a_2.a().d();
            }
        });

        // context.getDrawable needs API level 21 or higher; all four drawables here are found by
        // names resolved at run time.
        Drawable drawable_bg = context.getDrawable(ResourceUtil.getDrawableId(context, "fzg_btn_ok_bg"));

        // FZGSDK.layoutW and layoutH are converted with px2dip before they reach the builder,
        // unlike getUiConfig2, which passes them unchanged.
        int main_title_line_w = FontDisplayUtil.px2dip(context,FZGSDK.layoutW);

        Drawable dlg_bg = context.getDrawable(ResourceUtil.getDrawableId(context, "fzg_dialog_bg"));

        Drawable drawable_ic_n = context.getDrawable(ResourceUtil.getDrawableId(context, "fzg_icon_check_n"));
        Drawable drawable_ic_c = context.getDrawable(ResourceUtil.getDrawableId(context, "fzg_icon_check_c"));

        int layoutHeight = FontDisplayUtil.px2dip(context,FZGSDK.layoutH);
        // Worked numbers for the derived arguments: if main_title_line_w is 360 and layoutHeight
        // is 400, .m receives 280 and .p receives 350, so both follow the measured layout size.
        return new a_2.a_3()
                .a(true, main_title_line_w, layoutHeight,  0, 0, false)
                .a("")//标题文字置空
                .b(0xff080808)
                .c(true)//设置是否是弹窗
                .b(dlg_bg)// 设置背景图片
                .a(true)//设置是否隐藏sloganTextView
                .c(108).d(36).e(5).f(15).b(true).g(0xff333333).h(90).i(18)
                .t(0xff909297).r(114).s(9)
                .b("本机号码一键登录") // 登录按钮文字
                .l(0xffffffff).d(drawable_bg).k(136).j(13)//登录按钮文字颜色、背景图
                .m(main_title_line_w - 80).n(40)
                .a("分众游戏协议", "" + user_protocol_url).b("隐私政策", "" + privacy_url)
                .a(0xff909297, 0xffff6000) //协议文字颜色 协议链接颜色
                .p(layoutHeight - 50).e(drawable_ic_n).f(drawable_ic_c)
                .o(9)
                // 添加自定义控件到授权页
                .a(titleView, false, false, null)
                .a(onekeyItem, false, false, null)
                .q(30).a();
    }

    public static a_2 getUiConfig2(Context activity) {
        // 设置隐私条款信息
        String user_protocol = "";
        String user_protocol_url = "";
        // Same measure-when-both-are-200 step as in getUiConfig; this variant reads only the url
        // key and never a privacy link.
        if(FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200){
            //没有初始化布局尺寸，获取一下尺寸
            FZGSDK.initLayoutWH(activity);
        }
        SdkConfigModel model = FZGSDK.getSdkConfig(activity);
        if(model != null){
            user_protocol = model.getUser_protocol(); //json string
            user_protocol_url = JsonUtils.getValue(user_protocol, "url");
        }
        LogDebugger.println("user_protocol" + user_protocol_url);
        // 添加自定义控件到onekeyItem中
        final LayoutInflater itemInflater = LayoutInflater.from(activity);
        // Here the item row wraps its content and is offset by c.a(activity, 380) rather than by
        // 180 as in getUiConfig.
        View onekeyItem = itemInflater.inflate(ResourceUtil.getLayoutId(activity, "fzg_login_onekey_item"), null, false);
        RelativeLayout.LayoutParams params_item = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_item.setMargins(0, c.a(activity, 380), 0, 0);
        params_item.addRule(RelativeLayout.CENTER_HORIZONTAL);

        onekeyItem.setLayoutParams(params_item);

        // 添加自定义控件到accountEnterView中
        final LayoutInflater accountEnterInflater = LayoutInflater.from(activity);
        // accountEnterView and rightItem inflate the same layout; only accountEnterView gets its
        // icon and text replaced, so rightItem shows the layout's own defaults.
        View accountEnterView = accountEnterInflater.inflate(ResourceUtil.getLayoutId(activity, "fzg_login_onekey_item2"), null, false);
        RelativeLayout.LayoutParams params_account = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The two views share one row with mirrored margins: the account view sits c.a(activity,
        // 60) from the left and the right item the same distance from the right, both
        // c.a(activity, 420) from the top.
        params_account.setMargins(c.a(activity, 60), c.a(activity, 420), 0, 0);
        params_account.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        accountEnterView.setLayoutParams(params_account);


        ImageView imgAccountEnterItem = (ImageView) accountEnterView.findViewById(ResourceUtil.getId(activity, "fzg_img_onekey_item"));
        imgAccountEnterItem.setImageResource(ResourceUtil.getDrawableId(activity, "fzg_icon_account_enter"));

        TextView txtAccountEnterItem = (TextView) accountEnterView.findViewById(ResourceUtil.getId(activity, "fzg_txt_onekey_item"));
        txtAccountEnterItem.setText(ResourceUtil.getStringId(activity, "fzg_string_account_enter"));

        final LayoutInflater rightItemInflater = LayoutInflater.from(activity);
        View rightItem = rightItemInflater.inflate(ResourceUtil.getLayoutId(activity, "fzg_login_onekey_item2"), null, false);
        RelativeLayout.LayoutParams params_right_item = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_right_item.setMargins(0, c.a(activity, 420), c.a(activity, 60), 0);
        params_right_item.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightItem.setLayoutParams(params_right_item);

        Drawable drawable_back = activity.getDrawable(ResourceUtil.getDrawableId(activity, "fzg_icon_back"));
        Drawable drawable_title = activity.getDrawable(ResourceUtil.getDrawableId(activity, "fzg_icon_sy_title"));

        Drawable drawable_bg = activity.getDrawable(ResourceUtil.getDrawableId(activity, "fzg_btn_ok_bg"));

        // Raw layoutW and layoutH go to the builder here. Each of the three custom views is
        // registered with its own f listener, so clicks arrive through onClick(Context, View)
        // rather than through View listeners. onekeyItem and accountEnterView report 0, and
        // rightItem reports 1.
        return new a_2.a_3()
                .a(true, FZGSDK.layoutW, FZGSDK.layoutH,  0, 0, false)
                .a(0xffffffff)
                .a(" ")
                .b(0xff080808)
                .a(drawable_back)
                .c(drawable_title)
                .c(200).d(50).e(120).b(false).g(0xff333333).h(140)
                .b("本机号码一键登录") // 登录按钮文字
                .l(0xffffffff).d(drawable_bg).k(220)//登录按钮文字颜色、背景图
                .a("分众游戏协议", "" + user_protocol_url)
                .a(0xff333333, 0xffff6000) //协议文字颜色 协议链接颜色
                .p(30).t(0xff999999).r(195)
                .a(onekeyItem, true, false, new f() {
                    @Override
                    public void onClick(Context context, View view) {
                        if(mOneKeyCallback != null){
                            mOneKeyCallback.callback(0,"",null);
                        }
                    }
                })
                .a(accountEnterView, true, false, new f() {
                    @Override
                    public void onClick(Context context, View view) {
                        if(mOneKeyCallback != null){
                            mOneKeyCallback.callback(0,"",null);
                        }
                    }
                })
                .a(rightItem, true, false, new f() {
                    @Override
                    public void onClick(Context context, View view) {
                        if(mOneKeyCallback != null){
                            mOneKeyCallback.callback(1,"",null);
                        }
                    }
                })
                .a();
    }

    /**
     * Overwrites any earlier callback; one callback serves both configurations, and passing null
     * silences the custom clicks.
     */
    public static void setShanYanCallback(Callback callback){
        mOneKeyCallback = callback;
    }
}

/*
 * Builds and shows an AlertDialog in code with a title, a red divider line, an optional scrollable
 * list of messages and up to two buttons, then returns it. Each button carries the dialog as its
 * view tag, so the caller's click listener can reach the dialog and dismiss it through v.getTag().
 * The custom layout is put in place only after show(), wrapped in a centred parent that is 320dp
 * wide.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertUtil {

	/**
	 * canCancel controls both the back key and touches outside the dialog. A button is added only
	 * when its listener and its text are both present, so with neither the dialog has no buttons.
	 * The listeners do not close the dialog on their own.
	 */
	public static AlertDialog showAlertDialog(final Activity context,boolean canCancel,String tit, View.OnClickListener ok, String okText,View.OnClickListener cancel,String cancelText,String... msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setCancelable(canCancel).create();

		LinearLayout linearLayoutRoot = new LinearLayout(context);
		// Dip sizes are converted to pixels once and reused; for example, at density 2.0 de15 is
		// 30px.
		int de15 = DipToPxUtil.dipToPx(context, 15);
		int de20 = DipToPxUtil.dipToPx(context, 20);
		int de40 = DipToPxUtil.dipToPx(context, 40);
		linearLayoutRoot.setPadding(de15, de15, de15, de15);
		linearLayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText(tit);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutRoot.addView(title, titleLL);

		View view = new View(context);
		// A full-width red line one pixel high; its margins put 15dp above it and 20dp below it.
		view.setBackgroundColor(0xffFF0000);
		LinearLayout.LayoutParams vLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		vLL.setMargins(0, de15,0,de20);
		linearLayoutRoot.addView(view,vLL);

		// One LayoutParams object is shared by every message view; each loop pass sets the same
		// margins on it again.
		LinearLayout.LayoutParams mLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(msg!=null && msg.length > 0){
		    // A height of 0 with weight 3 makes the scroll area's height come from the layout
		    // weight, not from its content; it is the only weighted child of the root.
		    LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
		    sl.weight = 3L;
		    sl.bottomMargin = de15;
		    ScrollView textScroll = new ScrollView(context);
		    LinearLayout textLayout = new LinearLayout(context);
		    textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		    textLayout.setOrientation(LinearLayout.VERTICAL);
		    for (String s : msg){
		        // Null and empty strings are skipped; if every entry is empty, an empty scroll
		        // view is still added.
		        if(TextUtils.isEmpty(s))continue;
		        TextView message = new TextView(context);
		        message.setText(s);
		        message.setTextColor(Color.BLACK);
		        message.setLineSpacing(0, 1.3f);
		        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		        mLL.setMargins(de15, 0,de15, de15);
                textLayout.addView(message, mLL);
            }
		    textScroll.addView(textLayout);
	        linearLayoutRoot.addView(textScroll,sl);
		}
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        if(cancel!=null && !TextUtils.isEmpty(cancelText)){
            Button cancelBtn = new Button(context);
            cancelBtn.setBackgroundColor(0xff3189ea);
            cancelBtn.setText(cancelText);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancelBtn.setTextColor(Color.WHITE);
            cancelBtn.setOnClickListener(cancel);
            cancelBtn.setGravity(Gravity.CENTER);
            // The tag is how a shared listener finds the dialog; AnnouncementUtil depends on it.
            cancelBtn.setTag(alertDialog);
            // A width of 0 with weight 1 gives two buttons equal halves of the row, or gives one
            // button the whole row; the cancel button is always on the left.
            LinearLayout.LayoutParams cancelLP = new LinearLayout.LayoutParams(0, de40);
            cancelLP.rightMargin = DipToPxUtil.dipToPx(context, 10);
            cancelLP.weight = 1L;
            btnLayout.addView(cancelBtn, cancelLP);
        }
        if(ok!=null && !TextUtils.isEmpty(okText)){
            Button okBtn = new Button(context);
            okBtn.setBackgroundColor(0xff3189ea);
            okBtn.setText(okText);
            okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            okBtn.setTextColor(Color.WHITE);
            okBtn.setOnClickListener(ok);
            okBtn.setGravity(Gravity.CENTER);
            okBtn.setTag(alertDialog);
            LinearLayout.LayoutParams okLP = new LinearLayout.LayoutParams(0, de40);
            okLP.weight = 1L;
            btnLayout.addView(okBtn, okLP);
        }
        linearLayoutRoot.addView(btnLayout);

		// Repeats the builder's cancelable setting and also applies the same rule to touches
		// outside the dialog.
		if (!canCancel) {
			// 设置点击手机返回键后dialog不消失
			alertDialog.setCancelable(false);
			// 设置点击屏幕外dialog不消失
			alertDialog.setCanceledOnTouchOutside(false);
		} else {
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(true);
		}

		// show() comes before setContentView because AlertDialog sets up its own layout when it is
		// first shown, which would replace a custom view set earlier.
		alertDialog.show();

		Window window = alertDialog.getWindow();

		// 设置加载布局的宽高
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(DipToPxUtil.dipToPx(context, 320), LayoutParams.WRAP_CONTENT);
		// 新建的布局
		LinearLayout rootParentLayout = new LinearLayout(context);
		// 设置新建的布局对象为居中显示
		rootParentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 将加载布局加入到新的布局中
		rootParentLayout.addView(linearLayoutRoot, rootParams);
		// If there is no window, the dialog is still shown and returned, but without the custom
		// layout.
		if (window != null) {
			// 重新设置该对话框的布局
			window.setContentView(rootParentLayout);
		}
		return alertDialog;
	}

}

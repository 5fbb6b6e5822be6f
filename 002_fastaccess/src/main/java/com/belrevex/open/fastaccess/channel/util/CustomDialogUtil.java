/*
 * Shows a fixed dialog telling the user that the package name is not allowed: a title, a red
 * divider, a message and a single confirm button, all built in code from RStrings texts. The
 * dialog cannot be cancelled, so the confirm button, which cancels it, is the only way to close
 * it. As in AlertUtil, the custom layout replaces the window content after show(), inside a
 * centred parent that is 320dp wide.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.sdk.common.RStrings;

public class CustomDialogUtil {

	/**
	 * Returns nothing, so the caller cannot keep or close the dialog; the Context must be able to
	 * show a dialog window.
	 */
	public static void packageNameIllegal(Context context) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();

		LinearLayout linearLayoutRoot = new LinearLayout(context);
		linearLayoutRoot.setPadding(DipToPxUtil.dipToPx(context, 15), DipToPxUtil.dipToPx(context, 15), DipToPxUtil.dipToPx(context, 15), DipToPxUtil.dipToPx(context, 15));
		linearLayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText(RStrings.get("Key_Remind"));
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutRoot.addView(title, titleLL);

		View view = new View(context);
		view.setBackgroundColor(0xffFF0000);
		LinearLayout.LayoutParams vLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		vLL.setMargins(0, DipToPxUtil.dipToPx(context, 15),0,DipToPxUtil.dipToPx(context, 20));
		linearLayoutRoot.addView(view,vLL);

		TextView message = new TextView(context);
		message.setText(RStrings.get("Key_Package_Illegal"));
		message.setTextColor(Color.BLACK);
		message.setLineSpacing(0, 1.3f);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams mLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 20dp bottom margin separates the message from the button row.
		mLL.bottomMargin = DipToPxUtil.dipToPx(context, 20);
		linearLayoutRoot.addView(message, mLL);

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        Button nextBtn = new Button(context);
        nextBtn.setBackgroundColor(0xff3189ea);
        nextBtn.setText(RStrings.get("Key_Confirm"));
        nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nextBtn.setTextColor(Color.WHITE);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels through the dialog captured from the enclosing method; this is the only
                // way out, because back and outside touches are disabled.
                alertDialog.cancel();
            }
        });

        // Width 0 with weight 1 lets the only button fill the row, minus the 10dp right margin.
        LinearLayout.LayoutParams nextLL = new LinearLayout.LayoutParams(0, DipToPxUtil.dipToPx(context, 40));
        nextLL.rightMargin = DipToPxUtil.dipToPx(context, 10);
        nextLL.weight = 1L;

        btnLayout.addView(nextBtn, nextLL);
        linearLayoutRoot.addView(btnLayout);

		// 设置点击手机返回键后dialog不消失
		alertDialog.setCancelable(false);
		// show() must come before setContentView, because AlertDialog installs its default layout
		// when it is first shown.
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
		// 重新设置该对话框的布局
		window.setContentView(rootParentLayout);
	}

}

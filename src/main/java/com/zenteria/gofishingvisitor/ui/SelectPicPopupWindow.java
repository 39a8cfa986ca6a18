/*
 * Builds a full-width popup from the select_pic_popup layout with take-photo, pick-photo and
 * cancel buttons, where cancel dismisses the popup itself. The take and pick buttons share the
 * caller's listener, so that listener has to tell them apart, for instance by view id.
 */
package com.zenteria.gofishingvisitor.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zenteria.gofishingvisitor.R;

/** 选择头像：拍照、相册、取消 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
        Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive key events, so the back key closes it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 半透明背景，点外面关闭
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}

/*
 * Opens as a full-width sheet at the bottom of the screen and asks FenLeiListPresenter for the
 * user's categories as soon as it is created. The presenter's callbacks then drive the hint and
 * fill the list. The hint shows the loading text on start. Afterwards it shows the no-categories
 * text or the error message, or it is hidden when categories arrive. Each category becomes one
 * inflated row added to listLl.
 */
package com.brarolia.dxshy.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.bean.FenLei;
import com.brarolia.dxshy.presenter.FenLeiListPresenter;
import com.brarolia.dxshy.rxbus.RxBus;
import com.brarolia.dxshy.utils.ToastUtils;
import com.brarolia.dxshy.view.base.PresenterView;

import java.util.List;

/**
 * A user's trend categories, the selected one marked; a tap posts RxBus(code, the FenLei) and
 * closes it.
 */
public class FenLeiSelectDialog extends Dialog implements PresenterView {
    private final int code;
    private final String userId;
    private final String selectedId;
    private LinearLayout listLl;
    private TextView hintTv;

    public FenLeiSelectDialog(Context context, int code, String userId, String selectedId) {
        super(context);
        this.code = code;
        this.userId = userId;
        this.selectedId = selectedId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be, so the sheet opens straight
        // onto its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fenlei_select);
        Window window = getWindow();
        // Bottom gravity with MATCH_PARENT width spans the screen's lower edge, and WRAP_CONTENT
        // lets the height follow the number of rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLl = findViewById(R.id.dialog_fenlei_ll);
        hintTv = findViewById(R.id.dialog_fenlei_hint);
        // Loading starts here, not in the constructor, because the callbacks write to listLl and
        // hintTv, which are only found just above.
        new FenLeiListPresenter("FenLeiListPresenter", this).loadFenLei(userId);
    }

    @Override
    public void onRequestStart(String tag) {
        hintTv.setText(R.string.loading_hint);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataLoaded(String tag, Object data) {
        List<FenLei> list = (List<FenLei>) data;
        // For example, an empty list leaves the hint visible with the no-categories text, while
        // three categories hide it and add three rows. A null list also shows the hint and returns
        // before the loop.
        hintTv.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        hintTv.setText(R.string.no_fenlei);
        if (list == null) {
            return;
        }
        for (FenLei lei : list) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_pick, listLl, false);
            item.setText(lei.getClass_name());
            // TextUtils.equals accepts nulls, so with no selectedId only a category whose id is
            // also null would be marked.
            item.setSelected(TextUtils.equals(lei.getId(), selectedId));
            // The text color follows the selected state just set: the first color for the marked
            // category, the second for the others.
            item.setTextColor(getContext().getResources().getColor(item.isSelected() ? R.color.color_f44c4c : R.color.color_333333));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each pass of the enhanced for loop has its own lei, so every row posts its
                    // own FenLei.
                    RxBus.getDefault().post(code, lei);
                    dismiss();
                }
            });
            listLl.addView(item);
        }
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // The message replaces the loading text in the hint and is also shown as a toast; no rows
        // are added.
        hintTv.setText(msg);
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestFinish(String tag) {
    }

    @Override
    public void onStatusChanged(int from, int to) {
    }
}

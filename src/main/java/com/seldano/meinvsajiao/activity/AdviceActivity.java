/*
 * Lets the user type a suggestion and saves it to the Bmob backend as an AdviceInfo whose title is
 * the typed text. BaseActivity.onCreate builds the screen from the hooks below. Because isRight
 * returns true, the title bar's right button shows the publish icon, and tapping it runs onClick.
 */
package com.seldano.meinvsajiao.activity;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.bean.AdviceInfo;

/**
 * 给点建议
 *
 */
public class AdviceActivity extends BaseActivity {


    @BindView(R.id.editText_username)
    EditText editTextUsername;
    @BindView(R.id.relativeLayout_username)
    TextInputLayout relativeLayoutUsername;

    @Override
    public boolean isProgress() {
        return false;
    }

    @Override
    public String getBarTitle() {
        return "给个建议";
    }

    @Override
    public boolean isback() {
        return true;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public int getDrawableId() {
        return R.mipmap.sajiaopk_publish;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_advice;
    }

    @Override
    public void initView() {

    }

    @Override
    @OnClick({R.id.right_btn})
    public void onClick(View v) {
        // Passes the click to BaseActivity first so the back button still finishes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_btn:
                //提交建议
                if (TextUtils.isEmpty(editTextUsername.getText().toString())){
                    // Empty input marks the field with an error and shows a top alert, then
                    // returns before anything is saved.
                    relativeLayoutUsername.setError("请给点建议~~");
                    topToast("提示：","请给点建议~");
                    return;
                }
                AdviceInfo adviceInfo = new AdviceInfo();
                adviceInfo.setTitle(editTextUsername.getText().toString());
                adviceInfo.save(new SaveListener<String>() {

                    @Override
                    public void done(String objectId, BmobException e) {
                        // Runs when the save finishes. hideDialogLoading only dismisses a dialog
                        // if one was created earlier with showDialogLoading; on success a toast
                        // shows and the screen closes.
                        hideDialogLoading();
                        if (e == null) {
                            toast("反馈成功~~");
                            finish();
                        } else {
                            topToast("提示：", "反馈失败了，请稍后再试~");
                        }
                    }
                });
                break;
        }
    }
}

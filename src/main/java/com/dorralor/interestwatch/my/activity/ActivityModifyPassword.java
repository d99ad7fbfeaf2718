/*
 * Lets a signed-in user change their login password. Two text watchers keep trimmed copies of the
 * old and new password fields, and the save button posts both to the server's update-password
 * endpoint. On a 200 reply the user sees a success toast, is logged out through MethodUtils, is
 * sent to the password login screen, and this screen closes. Any other code shows the server's
 * message. Network failures are only logged, and the user stays on the form.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.base.BaseModel;
import com.dorralor.interestwatch.common.MethodUtils;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.login.LoginPasswordActivity;
import com.dorralor.interestwatch.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModifyPassword extends BaseActivity implements View.OnClickListener {
    private EditText etNewPassword,etOldPassword;
    private TextView tvSave;

    /**
     * Trimmed copies of the two inputs, updated on every keystroke. submitPwd reads these rather
     * than the EditTexts, and starting them as empty strings keeps its equals checks free of
     * nulls.
     */
    private String oldpwd = "", newpwd = "";
    private String code = "";
    private int type = 1;

    /**
     * Starts the screen without extras, so the "code" extra read in initView comes back null.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityModifyPassword.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                submitPwd();
                break;
        }
    }

    @Override
    protected void init(Bundle bundle) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activitymodifypassword;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }


    @Override
    protected void initView() {
        code = getIntent().getStringExtra("code");
        setTitleText("修改登录密码");
        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this::onClick);
        etNewPassword = findViewById(R.id.etNewPassword);
        etOldPassword = findViewById(R.id.etOldPassword);

        etOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Because of the trim, input made only of spaces is stored as empty and
                    // rejected on save, and leading or trailing spaces are never sent.
                    oldpwd = s.toString().trim();
                } catch (Exception e) {
                    oldpwd = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    newpwd = s.toString().trim();
                } catch (Exception e) {
                    newpwd = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    private void submitPwd() {
        // The only rule checked here is that both fields are non-empty after trimming; any other
        // password rule is left to the server.
        if (newpwd.equals("") || oldpwd.equals("")) {
            new ToastUtil(getContext(), R.layout.popu_success1, "请输入符合规定的密码", Toast.LENGTH_LONG).show();
            return;
        }

        if (newpwd.length() < 1 || oldpwd.length() < 1) {
            new ToastUtil(getContext(), R.layout.popu_success1, "请输入符合规定的密码", Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The body keys must match the names the update-password endpoint reads; the new
            // password goes first, the old one second.
            jsonObject.put("newPassWord", newpwd);
            jsonObject.put("oldPassWord", oldpwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpRequest(getContext()).doPost("jeecg-boot/api/userInfo/updatePassWord",  "",jsonObject, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object response) {
                // A reply that was not parsed into a BaseModel is ignored, and the user gets no
                // feedback.
                if(response instanceof  BaseModel) {
                    BaseModel model = (BaseModel) response;
                    if(model.getCode() == 200) {
                        new ToastUtil(getContext(), R.layout.popu_success1, "密码修改成功", Toast.LENGTH_LONG).show();
                        // The session is cleared before the login screen opens, so the user must
                        // sign in again with the new password; finish removes this form from the
                        // back stack.
                        MethodUtils.logoutAfter(ActivityModifyPassword.this);
                        LoginPasswordActivity.actionStart(ActivityModifyPassword.this,"");
                        finish();
                    } else {
                        new ToastUtil(getContext(), R.layout.popu_success1, model.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Only written to the log: no toast is shown, and both fields keep their text for
                // another try.
                Log.e(TAG, errorMessage);
            }
        });

    }
}

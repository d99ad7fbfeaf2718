/*
 * Runs the password login screen, where the phone number arrives as an intent extra. Text watchers
 * copy the trimmed phone and password into fields and restyle the login button through
 * checkInput() on every edit. Tapping login hides the keyboard and calls login(), which posts both
 * values as JSON. On a response with code 200 it parses LoginModel and hands its username and
 * token to MethodUtils.loginAfter; any other code shows the server message. The other taps clear
 * the phone, toggle password visibility, or open the register, policy and agreement screens.
 */
package com.dorralor.interestwatch.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.common.MethodUtils;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.login.model.LoginModel;
import com.dorralor.interestwatch.my.activity.ActivityAgreement;
import com.dorralor.interestwatch.my.activity.ActivityPolicy;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.SoftKeyboardUtils;
import com.dorralor.interestwatch.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆的界面
 */
public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etLoginPhone, etLoginPassword;
    private TextView tvLogin, tvRegister;
    private String TAG = "LoginPasswordActivity";
    /**
     * True while the password is shown as plain text; each tap on ivEye flips it.
     */
    private boolean isShow = false;
    /**
     * Mirrors of the trimmed field contents, kept current by the text watchers and read by
     * checkInput() and login().
     */
    private String phone = "", password = "";
    private ImageView ivClear, ivEye, ivAppLogo;
    private TextView tv_app_privacy, tv_user_agreement;

    /**
     * The "phone" extra prefills the number field; a null value leaves the field empty.
     */
    public static void actionStart(Context activity, String phone) {
        Intent intent = new Intent(activity, LoginPasswordActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        // Returns null when the extra is absent; login() checks for null before using it.
        phone = getIntent().getStringExtra("phone");
        etLoginPhone = findViewById(R.id.etLoginPhone);
        ivClear = findViewById(R.id.ivClear);
        tvLogin = findViewById(R.id.tvLogin);

        ivClear.setOnClickListener(this);
        ivEye = findViewById(R.id.ivEye);
        ivAppLogo = findViewById(R.id.ivAppLogo);
        ivEye.setOnClickListener(this);
        etLoginPassword = findViewById(R.id.etLoginPassword);
        // setOnClickListener also makes the view clickable, so tvLogin accepts taps until
        // checkInput() first runs. login() repeats the empty checks for that case.
        tvLogin.setOnClickListener(this);

        tvRegister = findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);
        // Set before the watcher is attached, so the prefilled number does not run checkInput().
        // The button keeps its layout style until the user edits a field.
        etLoginPhone.setText(phone);

        tv_app_privacy = findViewById(R.id.tv_app_privacy);
        tv_app_privacy.setOnClickListener(this);
        tv_user_agreement = findViewById(R.id.tv_user_agreement);
        tv_user_agreement.setOnClickListener(this);
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Trimmed, so surrounding spaces never reach the phone check or the request
                    // body.
                    phone = charSequence.toString().trim();
                } catch (Exception e) {
                    phone = "";
                }
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Tests the untrimmed text, so a field holding only spaces still shows the clear
                // icon.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The password is trimmed as well, so leading or trailing spaces the user
                    // types are not sent.
                    password = charSequence.toString().trim();
                } catch (Exception e) {
                    password = "";
                }
                checkInput();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 设置 logo 裁剪成圆角
        RequestOptions cropOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(30));
        // CenterCrop runs first, so the 30-pixel corner radius is cut on the final cropped bounds.
        Glide.with(LoginPasswordActivity.this)
                .load(R.mipmap.ic_launcher_round)
                .apply(cropOptions)
                .into(ivAppLogo);
    }

    @Override
    protected void initData() {

    }


    private void checkInput() {
        // Enabled only for a number that StringUtils accepts as a phone plus a non-empty password.
        // Both branches keep white text and differ only in background and clickability.
        if (StringUtils.isPhoneNumber(phone) && password.length() > 0) {
            tvLogin.setClickable(true);
            tvLogin.setBackgroundResource(R.drawable.blue_bg_10);
            tvLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvLogin.setClickable(false);
            tvLogin.setBackgroundResource(R.drawable.light_blue_bg_10);
            tvLogin.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivClear:
                // setText("") fires the watcher, which already sets phone to ""; the next line
                // repeats that.
                etLoginPhone.setText("");
                phone = "";
                break;
            case R.id.ivEye:
                if (isShow) {
                    ivEye.setImageResource(R.mipmap.icon_no_eye);
                    // TEXT_VARIATION_PASSWORD masks the characters, while VISIBLE_PASSWORD in the
                    // other branch shows them.
                    etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShow = false;
                } else {
                    ivEye.setImageResource(R.mipmap.icon_eye);
                    etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShow = true;
                }
                // Moves the cursor to the end after the input type change, so typing continues
                // after the last character.
                etLoginPassword.setSelection(etLoginPassword.getText().length());
                break;
            case R.id.tvLogin:
                SoftKeyboardUtils.hideSoftKeyboard(this);
                login();
                break;
            case R.id.tvRegister:
                RegisterActivity.actionStart(this);
                break;
            case R.id.tv_app_privacy:
                ActivityPolicy.actionStart(this);
                break;
            case R.id.tv_user_agreement:
                ActivityAgreement.actionStart(this);
                break;
        }

    }

    private void login() {
        // Guards against a null phone from the intent extra and against taps that arrive while the
        // button is still clickable with empty input.
        if (phone == null || phone.equals("")) {
            Toast.makeText(getContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password == null || password.equals("")) {
            Toast.makeText(getContext(), "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject d = new JSONObject();
        try {
            d.put("username", phone);
            d.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body sends the phone number as username. The callback's object is read as the raw
        // JSON text of the response.
        new HttpRequest(getContext()).doPost("jeecg-boot/api/userInfo/login", "登录中", d, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                try {
                    String json = object.toString();
                    JSONObject jsonObject = new JSONObject(json);
                    // message is read before code is checked, so a response without message throws
                    // JSONException. That exception is only printed, and the screen stays
                    // unchanged.
                    String result = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        //密码登录
                        Object parsed = JsonUtils.fromJson(object.toString(), LoginModel.class);
                        if (parsed instanceof LoginModel) {
                            LoginModel model = (LoginModel) parsed;

                            /**
                             * 登录成功后 执行的相关操作
                             */
                            MethodUtils.loginAfter(LoginPasswordActivity.this, model.getResult().getUsername(), model.getResult().getToken());
                        }


                    } else {
                        Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String e) {
                // Shows the failure text from the HTTP layer; the code argument is not used.
                Toast.makeText(getContext(), e, Toast.LENGTH_SHORT).show();


            }
        });
    }


}

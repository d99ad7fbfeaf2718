/*
 * Runs the registration screen, which collects a phone number, an SMS code, a password and its
 * confirmation. Four text watchers copy trimmed values into fields and call check(), which enables
 * the register button only when every value is acceptable. The get-code button posts an SMS
 * request. On code 200 a background thread ticks once a second through handler, which counts the
 * label down on the main thread and then restores it; onDestroy() interrupts that thread. Register
 * posts the values once the passwords match. On code 200 it passes the returned username and token
 * to MethodUtils.loginAfter, as the login screen does.
 */
package com.dorralor.interestwatch.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dorralor.interestwatch.login.model.RegisterModel;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.SoftKeyboardUtils;
import com.dorralor.interestwatch.util.StringUtils;
import com.dorralor.interestwatch.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText etMobile, etConfirmPassword;
    private TextView tvRegist;
    private EditText etPassword;
    private EditText etCode;
    private TextView tvGetCode;
    /**
     * Trimmed mirrors of the four inputs, updated by the watchers and read by check(), register()
     * and getMobileMsgCode().
     */
    private String mobile = "", msgCode = "", confirmPwd = "", pwd = "";
    /**
     * Seconds shown on tvGetCode. The handler decrements it before each display and resets it to
     * 60 when the countdown ends.
     */
    private int time = 60;
    /**
     * Message what values: CODE_ING shows one tick and CODE_REPEAT restores the button.
     */
    private static final int CODE_ING = 1;
    private static final int CODE_REPEAT = 2;
    /**
     * The running countdown, if any. Only one runs at a time, and it ends when the screen is destroyed.
     */
    private Thread countdown;

    public static void actionStart(Context activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected void initView() {
        etMobile = findViewById(R.id.etMobile);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tvRegist = findViewById(R.id.tvRegist);
        tvRegist.setOnClickListener(this);
        etPassword = findViewById(R.id.etPassword);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);

        // Clicks on tvGetCode are ignored while the countdown has made it unclickable.
        tvGetCode.setOnClickListener(this);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    mobile = charSequence.toString().trim();
                } catch (Exception e) {
                    mobile = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    pwd = charSequence.toString().trim();
                } catch (Exception e) {
                    pwd = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    msgCode = charSequence.toString().trim();
                } catch (Exception e) {
                    msgCode = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    confirmPwd = charSequence.toString().trim();
                } catch (Exception e) {
                    confirmPwd = "";
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void check()  {

        // Both passwords must be 6 to 18 characters after trimming: length 6 passes > 5, and 19
        // fails < 19. The code only has to be non-empty, and the phone must pass
        // StringUtils.isPhoneNumber. Whether the two passwords match is left to register().
        if (StringUtils.isPhoneNumber(mobile) && confirmPwd.length() > 5 && confirmPwd.length() < 19
                && pwd.length() > 5 && pwd.length() < 19 && msgCode.length() > 0) {
            // A disabled view takes no clicks, so register() runs only for input that passed this
            // check.
            tvRegist.setEnabled(true);
            tvRegist.setBackgroundResource(R.drawable.light_blue_bg_10);
        } else {
            tvRegist.setEnabled(false);
            tvRegist.setBackgroundResource(R.drawable.blue_bg_10);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tvGetCode:
                getMobileMsgCode();
                break;
            case R.id.tvRegist:

                SoftKeyboardUtils.hideSoftKeyboard(this);
                register();

                break;
        }
    }

    /**
     * Posts mobile as username, pwd as password and the entered SMS code, once both passwords match.
     */
    private void register() {

        if (mobile.length() < 0 ) {
            new ToastUtil(this, R.layout.popu_success1, "请输入您要注册的用户名密码", Toast.LENGTH_LONG).show();
            return;
        }
        if ( pwd.length() < 0) {
            new ToastUtil(this, R.layout.popu_success1, "请输入您要注册的用户名密码", Toast.LENGTH_LONG).show();
            return;
        }
        // Compares the trimmed values, so typing "abc123" and " abc123 " counts as a match.
        if (!pwd.equals(confirmPwd)) {
            new ToastUtil(this, R.layout.popu_success1, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
            return;
        }


        JSONObject d = new JSONObject();
        try {
            // The phone number doubles as the username.
            d.put("username", mobile);
            d.put("password", pwd);
            d.put("smscode", msgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpRequest(getContext()).doPost("jeecg-boot/api/userInfo/register", "", d, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object object) {
                try {
                    String json = object.toString();
                    JSONObject jsonObject = new JSONObject(json);
                    // As on the login screen, message is read before code, so a response without
                    // it throws and is only printed.
                    String result = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        //注册成功
                        Object parsed = JsonUtils.fromJson(object.toString(), RegisterModel.class);
                        if (parsed instanceof RegisterModel) {
                            RegisterModel model = (RegisterModel) parsed;

                            /**
                             * 注册 成功 后 相关操作
                             */
                            MethodUtils.loginAfter(RegisterActivity.this, "" + model.getResult().getUsername(), model.getResult().getToken());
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
                // Failures are only logged, and the user sees no message.
                Log.e(TAG, e);
            }
        });

    }



    /**
     * 获取手机验证码
     */
    private void getMobileMsgCode() {

        // No phone check runs here, so the request goes out with whatever mobile holds, including
        // an empty string.
        JSONObject d = new JSONObject();
        try {
            d.put("mobile", mobile);
            d.put("sendType", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This doPost overload takes BaseModel.class and hands the callback a parsed object, hence
        // the instanceof check instead of JSON parsing.
        new HttpRequest(getContext()).doPost("jeecg-boot/api/sms/send", "", d, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object model) {
                if (model instanceof BaseModel) {
                    BaseModel baseModel = (BaseModel) model;
                    if (baseModel.getCode() == 200) {
                        // A further successful send while a countdown is alive does not start a
                        // second thread, which would make two threads decrement time.
                        if (countdown != null && countdown.isAlive()) {
                            return;
                        }
                        countdown = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends 60 CODE_ING messages one second apart, then CODE_REPEAT.
                                // With time starting at 60, the label runs from "59s" down to "0s"
                                // and is restored about 60 s after the send, or at once when interrupted.
                                for (int i = 60; i > 0; i--) {
                                    handler.sendEmptyMessage(CODE_ING);
                                    if (i <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                                handler.sendEmptyMessage(CODE_REPEAT);
                            }

                        });
                        // The thread only posts messages; every view change happens in handler on
                        // the main thread.
                        countdown.start();
                    } else {
                        Toast.makeText(getContext(), baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // A failed send changes nothing on screen.
            @Override
            public void onFailure(int code, String e) {

            }
        });
    }

    /**
     * Created in a field initializer on the thread that builds the activity, so this Handler runs
     * handleMessage on the main looper, where touching tvGetCode is allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ING:
                    // Setting clickable on every tick keeps the button locked for the whole
                    // countdown. The pre-decrement below means the text shows the count left after
                    // this tick.
                    tvGetCode.setClickable(false);
                    tvGetCode.setText((--time) + "s");
                    tvGetCode.setTextColor(getResources().getColor(R.color.gray9));

                    break;
                case CODE_REPEAT:
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setClickable(true);
                    // Resetting here makes the next countdown start from 60, whether the loop
                    // finished or was interrupted.
                    time = 60;
                    break;

                default:
                    break;

            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown is null if no code was ever sent. Interrupting wakes Thread.sleep with
        // InterruptedException, so the loop breaks and the thread ends instead of running out its
        // 60 seconds.
        if (countdown != null) {
            countdown.interrupt();
        }
    }
}

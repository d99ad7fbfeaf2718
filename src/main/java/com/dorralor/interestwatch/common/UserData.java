package com.dorralor.interestwatch.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorralor.interestwatch.base.UserInfoModel;

/**
 * The signed-in user's profile as last loaded from the server, kept as strings in the
 * "userData" preferences under nickname, headLink, balance, goldCoin, wxPay, zfbPay, isVip, endTime.
 */
public class UserData {
    private final SharedPreferences sp;

    private UserData(Context context) {
        sp = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    public static UserData create(Context context) {
        return new UserData(context);
    }

    public void saveUserData(UserInfoModel.ResultBean user) {
        sp.edit()
                .putString("nickname", user.getNickName())
                .putString("headLink", user.getIcon())
                .putString("balance", user.getBalance())
                .putString("goldCoin", user.getGoldCoin())
                .putString("wxPay", user.getWxPay())
                .putString("zfbPay", user.getZfbPay())
                .putString("isVip", String.valueOf(user.getIsVip()))
                .putString("endTime", user.getEndTime())
                .apply();
    }

    /**
     * The stored value, or null when there is none.
     */
    public String get(String key) {
        return sp.getString(key, null);
    }

    public int get(String key, int defValue) {
        String value = sp.getString(key, null);
        return value == null ? defValue : Integer.parseInt(value);
    }

    public void changeUserData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}

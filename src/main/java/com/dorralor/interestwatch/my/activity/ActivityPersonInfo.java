/*
 * Edits the user's nickname and avatar and saves them to the server. The nickname dialog and the
 * image picker only fill the nickname and path fields. tvSave then decides the route: with no
 * picked image it calls changeInfo directly, otherwise headPhotoLoad uploads the file first, turns
 * the upload reply into an icon URL and then calls changeInfo. changeInfo sends only the fields
 * that were filled, so an unchanged name or avatar is left out of the request.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.base.BaseModel;
import com.dorralor.interestwatch.common.UserData;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.GlideEngine;
import com.dorralor.interestwatch.util.PictureUtils;
import com.dorralor.interestwatch.util.ToastUtil;
import com.dorralor.interestwatch.widget.BottomDialogNameEdit;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPersonInfo extends BaseActivity implements View.OnClickListener {

    private LinearLayout llNickName;
    private TextView tvNickName;
    private LinearLayout llContainer;
    private TextView tvShowText;
    private TextView tvSave;
    private ImageView ivHeadPhoto;
    /**
     * Local file path of the picked avatar; it stays empty until the picker returns and is never
     * cleared, so each later save uploads the same file again.
     */
    private String path = "";
    /**
     * Name confirmed in the dialog; while it is empty the nickname is not sent.
     */
    private String nickname = "";
    /**
     * Server URL of the uploaded avatar, set only by a successful upload.
     */
    private String icon = "";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityPersonInfo.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_personaldata;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    /**
     * Fills the screen from UserData: the stored nickname and the headLink image, shown through
     * the PictureUtils transform with icon_headlink as placeholder until it loads.
     */
    @Override
    protected void initView() {
        setTitleText("个人资料");
        ivHeadPhoto = findViewById(R.id.ivHeadPhoto);
        ivHeadPhoto.setOnClickListener(this);
        llNickName = findViewById(R.id.llNickName);

        llNickName.setOnClickListener(this::onClick);
        tvNickName = findViewById(R.id.tvNickName);

        llContainer = findViewById(R.id.llContainer);
        tvShowText = findViewById(R.id.tvShowText);

        tvSave = findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this::onClick);
        tvNickName.setText(UserData.create(this).get("nickname"));
        Glide.with(this).load(UserData.create(this).get("headLink")).placeholder(R.mipmap.icon_headlink)
                .apply(new RequestOptions().transform(new PictureUtils()))
                .into(ivHeadPhoto);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNickName:
                // Opens the name dialog with empty starting text; confirming updates the label and
                // nickname, but nothing is saved until tvSave is tapped.
                BottomDialogNameEdit dialogNameEdit = new BottomDialogNameEdit(getContext(),"昵称修改","");
                dialogNameEdit.setClickListener(new BottomDialogNameEdit.ClickListenerInterface() {
                    @Override
                    public void confirm(String name) {
                        tvNickName.setText(name);
                        nickname = name;
                        dialogNameEdit.dismiss();
                    }
                });
                dialogNameEdit.show();
                break;
            case R.id.tvSave:
                // A null or empty path means no new avatar, so the save goes straight to
                // changeInfo; otherwise the upload must finish first so that icon is set before
                // changeInfo builds its body.
                if(path==null||path.equals("")){
                    changeInfo();
                }else{
                    headPhotoLoad();
                }

                break;
            // Opens the gallery for images only, without the camera option; the pick comes back to
            // onActivityResult under request code 909.
            case R.id.ivHeadPhoto:
                // single selection mode
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)
                        .isCamera(false)
                        .compressQuality(100)
                        .compress(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(909);
                break;
        }
    }
    private void headPhotoLoad(){
        // Uploads the picked file as the multipart part named file and parses the reply into
        // BaseModel.
        File file = new File(path);
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doUploadFile("jeecg-boot/sys/common/upload", "", "file", file, BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                if(data instanceof BaseModel){
                    BaseModel baseModel = (BaseModel)data;
                    // The upload reports success with code 0, unlike the 200 checked by the other
                    // requests, and puts the stored file's relative path in message; for a message
                    // of a/b.jpg the icon becomes base_url followed by
                    // jeecg-boot/sys/common/static/a/b.jpg.
                    if(baseModel.getCode()==0){
                        icon = getString(R.string.base_url) + "jeecg-boot/sys/common/static/"+baseModel.getMessage();
                        changeInfo();
                    }else{
                        new ToastUtil(getContext(),R.layout.popu_success1,baseModel.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String display) {

            }
        });
    }

    public void changeInfo(){
        JSONObject jsonObject = new JSONObject();
        try{
            // icon is left out of the request unless an upload produced a URL, and nickName unless
            // the name dialog was confirmed.
            if(icon!=null&&!icon.equals("")){
                jsonObject.put("icon",icon);
            }
            if(nickname!=null&&!nickname.equals("")){
                jsonObject.put("nickName",nickname);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(this);
        // Posts whatever fields were collected; with neither a name nor an avatar the body is an
        // empty object.
        httpRequest.doPost("jeecg-boot/api/userInfo/updateUserInfo", null, jsonObject, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObject1 = new JSONObject(data.toString());
                    String msg = jsonObject1.getString("message");
                    // Only code 200 counts as success; the nickname and headLink kept in UserData
                    // are not updated here.
                    if (jsonObject1.getInt("code") == 200) {
                        new ToastUtil(ActivityPersonInfo.this, R.layout.popu_success1, "信息修改完成", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int resultCode, String display) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                case 909:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // With an empty selection path keeps its earlier value, and the preview below
                    // reloads that value.
                    if (selectList.size() > 0) {
                        path = selectList.get(0).getRealPath();
                    }
                    Glide.with(this).load(path).apply(new RequestOptions().transform(new PictureUtils())).into(ivHeadPhoto);
                    break;
            }
        }


    }
}

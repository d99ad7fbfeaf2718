/*
 * Screen for binding a payout account. The user enters a real name and an account, may pick a
 * receipt-code image from the gallery, and then submits. The type extra sets the wording (1 for
 * Alipay, 2 for WeChat) and is sent with the request. Two TextWatchers copy the edit fields into
 * name and account, and onActivityResult stores the picked file in path. On submit, a set path is
 * uploaded first by headPhotoLoad, whose success fills payImg and then calls bindPay; otherwise
 * bindPay runs at once, and a reply with code 200 closes the screen.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.base.BaseModel;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.GlideEngine;
import com.dorralor.interestwatch.util.ToastUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBind extends BaseActivity implements View.OnClickListener{

    private TextView tvIntro;
    private EditText etName;
    private ImageView ivClear1;
    private EditText etAccount;
    private ImageView ivClear2;
    private ImageView ivAddImage;
    private TextView tvSubmit;

    /**
     * Payout kind read from the launch intent. 1 selects the Alipay wording and 2 the WeChat
     * wording, and the raw value is posted as "type" either way.
     */
    private int type = 1;
    /**
     * Copies of the two edit fields, kept current by the watchers in initView, so bindPay reads
     * these fields rather than the views.
     */
    private String name = "";
    private String account = "";
    /**
     * Public address of the uploaded receipt image. It stays empty unless an upload succeeds, and
     * bindPay leaves the field out while it is empty.
     */
    private String payImg = "";
    /**
     * Local file of the picked image, set in onActivityResult. A non-empty value makes submit
     * upload the image before binding.
     */
    private String path = "";

    /**
     * Starts this screen with the payout kind in the "type" extra, which initView reads back with
     * 1 as the default.
     */
    public static void actionStart(Context context,int type){
        Intent intent = new Intent(context,ActivityBind.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getTitleBarType() {
        return 0;
    }



    @Override
    protected void init(Bundle intent) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {

        // A missing extra falls back to 1, so the Alipay wording shows.
        type = getIntent().getIntExtra("type",1);

        tvIntro = findViewById(R.id.tvIntro);
        etName = findViewById(R.id.etName);
        ivClear1 = findViewById(R.id.ivClear1);
        ivClear1.setOnClickListener(this::onClick);
        ivClear2 = findViewById(R.id.ivClear2);
        ivClear2.setOnClickListener(this::onClick);
        ivAddImage = findViewById(R.id.ivAddImage);
        ivAddImage.setOnClickListener(this::onClick);
        etAccount = findViewById(R.id.etAccount);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this::onClick);
        // Each watcher copies its text into its field and shows its clear icon only while the text
        // is non-empty. Tapping a clear icon sets the text to "", which fires the watcher again,
        // so the field becomes "" and the icon hides.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    account = s.toString();
                }catch (Exception e){
                    account = "";
                }
                if(s.toString().length()>0){
                    ivClear2.setVisibility(View.VISIBLE);
                }else{
                    ivClear2.setVisibility(View.GONE);
                }
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    name = s.toString();
                }catch (Exception e){
                    name = "";
                }
                if(s.toString().length()>0){
                    ivClear1.setVisibility(View.VISIBLE);
                }else{
                    ivClear1.setVisibility(View.GONE);
                }
            }
        });

        // Any type other than 1 or 2 leaves the title, intro and hint as the layout sets them.
        switch (type){
            case 1:
                setTitleText("绑定支付宝提现");
                tvIntro.setText("添加支付宝收款码图片");
                etAccount.setHint("请输入支付宝账号");
                break;
            case 2:
                setTitleText("绑定微信提现");
                tvIntro.setText("添加微信收款码图片");
                etAccount.setHint("请输入微信账号");
                break;
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tvSubmit:
                // With an image picked, binding waits for the upload so that payImg can be sent;
                // without one, the account is bound with no image.
                if (path != null && !path.equals("") ){
                    headPhotoLoad();
                }else{
                    bindPay();
                }
                break;
            case R.id.ivAddImage:
                // Opens an image-only gallery with no camera entry and with compression on. The
                // choice comes back to onActivityResult under request code 909.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(1)
                        .isCamera(false)
                        .compressQuality(100)
                        .compress(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(909);
                break;
            case R.id.ivClear1:
                etName.setText("");
                break;
            case R.id.ivClear2:
                etAccount.setText("");
                break;
        }
    }

    /**
     * Uploads the file at path as the multipart field "file". A BaseModel reply with code 0 builds
     * payImg and goes on to bindPay. Any other code shows the server message in a toast and sends
     * no binding request. A transport failure also shows its message and stops there.
     */
    private void headPhotoLoad(){
        HttpRequest httpRequest = new HttpRequest(getContext());
        httpRequest.doUploadFile("jeecg-boot/sys/common/upload", "", "file", new File(path), BaseModel.class, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof BaseModel){
                    BaseModel model = (BaseModel)result;
                    if (model.getCode().intValue() == 0){
                        // The public image address is the base URL setting plus the stored name
                        // the server returns in "message".
                        payImg = getString(R.string.base_url) + "jeecg-boot/sys/common/static/"+model.getMessage();
                        bindPay();

                    }else{
                        ToastUtil toastUtil = new ToastUtil(getContext(),R.layout.popu_success1,model.getMessage(),Toast.LENGTH_LONG);
                        toastUtil.show();
                    }
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil toastUtil = new ToastUtil(getContext(),R.layout.popu_success1,msg,Toast.LENGTH_LONG);
                toastUtil.show();
            }
        });
    }

    /**
     * Builds the body from the current fields: account, realName and type always, and payImg only
     * when it is non-empty. A reply whose "code" is 200 shows a success toast and closes the
     * screen, and any other code shows the server "message". A reply that is not JSON, or lacks
     * "message" or "code", is only logged, and transport failures are ignored, so in both cases
     * the screen stays open.
     */
    public void bindPay(){
        JSONObject json = new JSONObject();
        try {
            json.put("account",account);
            json.put("realName",name);
            json.put("type",type);
            if (payImg != null && !payImg.equals("")){
                json.put("payImg",payImg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doPost("jeecg-boot/api/userInfo/bindingPay", null, json, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String response = result.toString();
                    final JSONObject typeObject = new JSONObject(response);
                    final String message = typeObject.getString("message");
                    if (typeObject.getInt("code") == 200) {
                        ToastUtil toastUtil = new ToastUtil(ActivityBind.this,R.layout.popu_success1,"绑定成功",Toast.LENGTH_LONG);
                        toastUtil.show();
                        finish();
                    }else{
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Accepts results for request code 909, which the add-image tap sends, and also for 188. The
     * first selected item's real path replaces path; if the list is empty, path keeps its earlier
     * value. The preview in ivAddImage is then center-cropped and given corners of radius 10.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 188 || requestCode == 909){
                List<LocalMedia> selects = PictureSelector.obtainMultipleResult(data);
                if(selects.size() > 0){
                    path = selects.get(0).getRealPath();
                }
                Glide.with(this).load(path).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(ivAddImage);
            }
        }
    }
}

/*
 * Dialog that shows a caller-given title and intro above a text field, and hands non-empty input
 * to a callback. Text typed into the field is mirrored into the text field, which the confirm
 * button checks and passes to the ClickListenerInterface registered through setClickListener. The
 * clear button empties both the field and that copy. The callback must be set before the user
 * confirms with non-empty input.
 */
package com.dorralor.interestwatch.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.util.ToastUtil;

public class BottomDialogNameEdit extends Dialog {
    private TextView tvTitle;
    private TextView tvIntro;
    private EditText etLiveTime;
    private ImageView ivClear;
    private TextView tvConfirm;

    /**
     * Starts empty, so confirming before typing shows the toast instead of calling back.
     */
    private String text = "";
    private String title = "";
    private String intro = "";
    private Context context;


    /**
     * Title and intro are only stored here and applied in bindView once the views exist.
     */
    public BottomDialogNameEdit(Context context, String title, String intro) {
        super(context);

        this.context = context;
        this.title = title;
        this.intro = intro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
    }

    /**
     * Called from onCreate. requestWindowFeature has to come before setContentView, and the
     * findViewById lookups need the layout already set.
     */
    public void bindView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);

        tvTitle = findViewById(R.id.tvTitle);
        tvIntro = findViewById(R.id.tvIntro);
        etLiveTime = findViewById(R.id.etLiveTime);
        ivClear = findViewById(R.id.ivClear);
        tvConfirm = findViewById(R.id.tvConfirm);
        // The confirm and clear views each get a ClickListener instance, which branches on the
        // clicked view's id.
        tvConfirm.setOnClickListener(new ClickListener());

        etLiveTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // text mirrors the field on every change, so confirm reads it without
                    // touching the EditText.
                    text = s.toString();
                } catch (Exception e) {
                    text = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivClear.setOnClickListener(new ClickListener());

        // Back press and touches outside dismiss the dialog without any callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tvTitle.setText(title);
        tvIntro.setText(intro);
    }
    /**
     * Confirm calls this listener without a null check, so it has to be set before the user
     * confirms with text.
     */
    public void setClickListener(ClickListenerInterface clickListenerInterface){
        this.clickListenerInterface = clickListenerInterface;
    }

    private ClickListenerInterface clickListenerInterface;
    public interface ClickListenerInterface{
        void confirm(String name);

    }
    private class ClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvConfirm:
                    // Only an exactly empty string is rejected. Whitespace-only input passes to
                    // the callback.
                    if (text.equals("")){
                        new ToastUtil(context, R.layout.popu_success1, "请输入正确的昵称！！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The dialog stays open after confirming; dismissing it is left to the
                    // callback.
                    clickListenerInterface.confirm(text);

                    break;
                case R.id.ivClear:
                    // text is reset as well, so confirm right after clearing shows the toast.
                    etLiveTime.setText("");
                    text = "";

                    break;
            }
        }
    }

}

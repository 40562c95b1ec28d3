/*
 * A modal dialog around a SignatureView. Clear only wipes the pad; each other button closes the
 * dialog and fires exactly one callback. Cancel reports failure, confirm on an empty pad reports
 * failure, and otherwise the pad image is sent as lossless PNG in single-line Base64. control is
 * only logged.
 */
package com.fentalio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.DialogSignatureBinding;
import com.fentalio.utils.LogUtil;

import java.io.ByteArrayOutputStream;

/**
 * 客户签名弹窗: 确认时把签名板转成 PNG base64 回调
 */
public class DialogSignature extends Dialog implements View.OnClickListener {
    private final String control;
    private final DialogSignatureInterface listener;
    /**
     * Assigned in onCreate, so onClick relies on the dialog having been shown first.
     */
    private DialogSignatureBinding binding;

    public interface DialogSignatureInterface {
        void onSignSuccess(String base64);

        void onSignFailed(String msg);
    }

    public DialogSignature(Activity activity, String control, DialogSignatureInterface listener) {
        super(activity);
        this.control = control;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("DialogSignature", "control:" + control);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_signature, null, false);
        setContentView(binding.getRoot());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        // Back and outside taps are disabled, so the only exits are the buttons, and each of those
        // yields a callback.
        setCancelable(false);
        binding.btnClear.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
        binding.btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnClear) {
            binding.signView.clear();
            return;
        }
        // Runs for every button except clear, so the dialog closes whatever the outcome.
        dismiss();
        if (v == binding.btnCancel) {
            listener.onSignFailed("取消签名");
        } else if (binding.signView.isEmpty()) {
            listener.onSignFailed("未签名");
        } else {
            Bitmap bitmap = binding.signView.getBitmap();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // getBitmap makes a fresh bitmap on each call and its bytes are already in out, so it
            // can be freed before the callback.
            bitmap.recycle();
            // NO_WRAP gives one line with no breaks, e.g. for embedding in JSON.
            listener.onSignSuccess(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
    }
}

package com.fentalio.dqt.update;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fentalio.dqt.R;
import com.fentalio.dqt.callback.IClick;
import com.fentalio.dqt.databinding.DialogUpdateBinding;

/**
 * 版本更新提示: 取消回调 onCancel, 更新回调 onUpdate
 */
public class DialogUpdate2 extends Dialog {
    private final String versionName;
    private final String versionDesc;
    private final IClick click;

    public DialogUpdate2(Activity activity, String versionName, String versionDesc, IClick click) {
        super(activity);
        this.versionName = versionName;
        this.versionDesc = versionDesc;
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DialogUpdateBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_update, null, false);
        setContentView(binding.getRoot());
        setCancelable(false);
        binding.tvVersion.setText("发现新版本:V" + versionName);
        binding.tvDesc.setText(versionDesc);
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                click.onCancel();
            }
        });
        binding.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                click.onUpdate();
            }
        });
    }
}

/*
 * Lists the given Device entries and, on a tap, reports the chosen address along with the
 * BillPrint and type given at construction, which pass through untouched. show() posts the dialog
 * build to the main looper, so it returns before the dialog exists and may be called from any
 * thread. The list is not copied: the adapter reads the caller's list when rows are drawn, and a
 * tap looks up its position in that same list.
 */
package com.fentalio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fentalio.bean.BillPrint;
import com.fentalio.bean.Device;
import com.fentalio.dqt.R;
import com.fentalio.dqt.databinding.DialogChooseDeviceBinding;
import com.fentalio.dqt.databinding.DialogChooseDeviceItemBinding;

import java.util.List;

/**
 * 选择蓝牙打印机: lists the paired printers; tapping one hands its address to the listener.
 * ZiCoxPrinter calls this from its printing thread, so the dialog is built and shown on the main thread.
 */
public class DialogSelectDevice {
    private final Context context;
    private final List<Device> deviceList;
    /**
     * Never read by the dialog; held only so the listener gets it back.
     */
    private final BillPrint billPrint;
    private final String type;
    private final OnDeviceSelectListener listener;

    public interface OnDeviceSelectListener {
        void onDeviceSelected(BillPrint billPrint, String type, String address);
    }

    public DialogSelectDevice(Context context, List<Device> deviceList, BillPrint billPrint, String type, OnDeviceSelectListener listener) {
        this.context = context;
        this.deviceList = deviceList;
        this.billPrint = billPrint;
        this.type = type;
        this.listener = listener;
    }

    public void show() {
        // Building inside the posted Runnable keeps all view creation on the UI thread; the
        // context must still be one that can host a Dialog, such as an Activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                DialogChooseDeviceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_choose_device, null, false);
                dialog.setContentView(binding.getRoot());
                binding.listView.setAdapter(new DeviceAdapter());
                binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissing first means the dialog is already closing when the listener
                        // starts its work.
                        dialog.dismiss();
                        listener.onDeviceSelected(billPrint, type, deviceList.get(position).getAddress());
                    }
                });
                binding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses; the listener gets no callback, so the caller
                        // hears nothing in that case.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the adapter declares no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries the binding made by the inflate branch, so it is
            // fetched back instead of inflating again.
            DialogChooseDeviceItemBinding item = convertView == null
                    ? DataBindingUtil.<DialogChooseDeviceItemBinding>inflate(LayoutInflater.from(context), R.layout.dialog_choose_device_item, parent, false)
                    : DataBindingUtil.<DialogChooseDeviceItemBinding>getBinding(convertView);
            Device device = deviceList.get(position);
            item.tvName.setText(device.getName());
            item.tvAddress.setText(device.getAddress());
            return item.getRoot();
        }
    }
}

// Stand-in for the ImageSelector library's picker page: lists the image files under external storage DCIM and
// Pictures with check boxes; the confirm button returns the ticked paths under ImageSelector.SELECT_RESULT.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getBooleanExtra(ImageSelector.IS_SINGLE, false);
        int max = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0);
        // Images are found only by walking the DCIM and Pictures folders on disk and matching five
        // file extensions, while the library's picker reads its images from the media store.
        File root = Environment.getExternalStorageDirectory();
        findImages(new File(root, Environment.DIRECTORY_DCIM), paths);
        findImages(new File(root, Environment.DIRECTORY_PICTURES), paths);
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // Rows show only file names in a plain list, with no thumbnails, unlike the library's
        // picker, which shows a grid of image previews.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (max > 0 && listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(confirm, new LinearLayout.LayoutParams(-1, -2));
        layout.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
    }

    private void confirm() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                selected.add(paths.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, selected));
        finish();
    }

    private static void findImages(File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp")) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}

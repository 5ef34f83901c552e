package com.nbsp.materialfilepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the material file picker's activity, which no registry serves here. It lists a
 * folder, external storage first: ".." for the parent folder, then its folders and files by name.
 * A tap on a folder opens it; a tap on a file returns its path under RESULT_FILE_PATH.
 */
public class FilePickerActivity extends ListActivity {

    public static final String RESULT_FILE_PATH = "result_file_path";

    private final List<File> mEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File folder) {
        setTitle(folder.getPath());
        mEntries.clear();
        List<String> names = new ArrayList<>();
        if (folder.getParentFile() != null) {
            mEntries.add(folder.getParentFile());
            names.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                mEntries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        File file = mEntries.get(position);
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
            finish();
        }
    }
}

/*
 * Stand-in for the viewer library's file browser adapter (no registry serves that library). It
 * lists one folder: its parent first, shown as "..", then the entries that the filter passes, by
 * name.
 */
package org.vudroid.core.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowserAdapter extends BaseAdapter {
    private final Context context;
    private final FileFilter filter;
    private File currentDirectory;
    private final List<File> files = new ArrayList<File>();

    public BrowserAdapter(Context context, FileFilter filter) {
        this.context = context;
        this.filter = filter;
    }

    /** Shows the given folder. */
    public void setCurrentDirectory(File directory) {
        currentDirectory = directory;
        files.clear();
        if (directory.getParentFile() != null) {
            files.add(directory.getParentFile());
        }
        File[] entries = directory.listFiles(filter);
        if (entries != null) {
            Arrays.sort(entries);
            files.addAll(Arrays.asList(entries));
        }
        notifyDataSetChanged();
    }

    /** The folder shown. */
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        File file = files.get(position);
        row.setText(file.equals(currentDirectory.getParentFile()) ? ".." : file.getName());
        return row;
    }
}

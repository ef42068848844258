/*
 * Lists image file paths from MediaStore, newest first, in a grid whose cells are drawn by the
 * config's loader. A tap on a cell, or a camera result saved to the cache directory, goes through
 * finishWithResult. finishWithResult crops when config.crop is set and returns a one-element list.
 * Cropping decodes at a reduced sample size, cuts the centre to the aspect, scales to the output
 * size and saves a JPEG. If the image can't be decoded or the save fails, the uncropped path is
 * returned.
 */
package com.dorriren.cropimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorriren.hxcloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker ImageSelector opens: a grid of the pictures in MediaStore (plus a camera button when
 * configured). Returns the chosen path, cropped when the config asks for it, as "select_result".
 */
public class ImageSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Extra key under which ImageSelector.open stores the config.
     */
    static final String EXTRA_CONFIG = "imageConfig";
    private static final int REQUEST_CAMERA = 1;

    private ImageConfig config;
    private final List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselector_activity);
        // Later code reads config without a null check, so the activity expects to be started
        // through ImageSelector.open.
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);

        View titleBar = findViewById(R.id.imageselector_title_bar);
        TextView back = findViewById(R.id.imageselector_back);
        TextView title = findViewById(R.id.imageselector_title);
        TextView camera = findViewById(R.id.imageselector_camera);
        // Each colour uses 0 as unset, so a requested colour of exactly 0 (transparent black) is
        // never applied.
        if (config.steepToolBarColor != 0) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        if (config.titleBgColor != 0) {
            titleBar.setBackgroundColor(config.titleBgColor);
        }
        if (config.titleTextColor != 0) {
            back.setTextColor(config.titleTextColor);
            title.setTextColor(config.titleTextColor);
            camera.setTextColor(config.titleTextColor);
        }
        camera.setVisibility(config.showCamera ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        camera.setOnClickListener(this);

        // Only the DATA column is requested, so cursor.getString(0) below is the file path;
        // DATE_ADDED DESC puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null; the grid then stays empty and shows the empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = findViewById(R.id.imageselector_grid);
        grid.setEmptyView(findViewById(R.id.imageselector_empty));
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageselector_back:
                finish();
                break;
            case R.id.imageselector_camera:
                try {
                    // No output URI is given, so the camera app returns only a small bitmap in the
                    // "data" extra, which onActivityResult saves.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.imageselector_no_camera, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        finishWithResult(images.get(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one without extras, leaves the picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            String path = photo == null ? null : save(photo);
            if (path != null) {
                finishWithResult(path);
            }
        }
    }

    private void finishWithResult(String path) {
        ArrayList<String> result = new ArrayList<>();
        // A camera photo has already been saved once, so cropping it writes a second cache file.
        result.add(config.crop ? crop(path) : path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
        finish();
    }

    /** Centre-crops to the configured aspect and output size; the original path if it can't be read. */
    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Shrinks by the smaller ratio, at least 1. A 4000x3000 file with 400x400 output gives
        // min(10, 7) = 7, which the decoder rounds down to a power of two, 4, so it decodes
        // 1000x750.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / config.outputX, options.outHeight / config.outputY));
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return path;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Widest region of the wanted aspect that fits. For 1000x750 at 1:1, cw = min(1000, 750) =
        // 750 and ch = 750, cut from x = 125, y = 0.
        int cw = Math.min(w, h * config.aspectX / config.aspectY);
        int ch = cw * config.aspectY / config.aspectX;
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // Scaled to exactly outputX x outputY with filtering; if the save fails, the original path
        // is kept.
        String saved = save(Bitmap.createScaledBitmap(cropped, config.outputX, config.outputY, true));
        return saved != null ? saved : path;
    }

    private String save(Bitmap bitmap) {
        // Each file is named by the current millisecond, inside the app's cache directory.
        File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns the path unless opening, writing or closing the stream throws IOException;
            // the boolean from compress does not change the result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the grid has no recycled cell; the loader runs on every bind so
            // that a reused cell shows its new path.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.imageselector_item, parent, false);
            }
            config.loader.displayImage(ImageSelectorActivity.this, images.get(position),
                    convertView.findViewById(R.id.imageselector_item_image));
            return convertView;
        }
    }
}

/*
 * Turns a stored image into a centred square preview with cancel and confirm buttons, built in
 * code without a layout file. onCreate crops the image through clip before anything is drawn. The
 * cropped bitmap kept in clipped is what confirm later writes out, and the activity finishes after
 * either button.
 */
package com.talvavia.lib.clip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.lib.clip.clipboard.ClipboardProxy;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picked image (extra "image_path") to the square in its middle, at most 640 pixels a side,
 * and shows it; on confirm it is saved as a JPEG in the cache folder, its path handed back through
 * ClipboardProxy, and the result is RESULT_OK. Cancel (or an unreadable image) gives
 * RESULT_CANCELED.
 */
public class ClipActivity extends Activity {

    private static final int MAX_SIDE = 640;

    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or a file BitmapFactory can't decode, gives null, and the activity ends
        // before any view is set.
        clipped = clip(getIntent().getStringExtra("image_path"));
        if (clipped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(clipped);
        // Height 0 with weight 1 lets the preview take the space left above the button row.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    private void confirm() {
        // The time in milliseconds keeps each confirm's file name apart from earlier ones.
        File out = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths; a failed write returns
        // RESULT_CANCELED and the path is not handed on.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            ClipboardProxy.setText(out.getAbsolutePath());
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap clip(String path) {
        if (path == null) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Crops the middle: a 1000x600 image gives side 600, starting at x 200 and y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Only larger squares are scaled down: a side of 1500 becomes 640, while a side of 500
        // stays 500.
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        return square;
    }
}

/*
 * Dialog content for choosing a picture. Tapping the picture opens the gallery crop picker, and
 * tapping the delete icon closes the dialog. While attached to a window, the view is registered on
 * the default EventBus and closes itself when a PictureList event arrives. show builds the view
 * and passes it to DialogHelper in one step.
 */
package com.talvavia.snake.module.user.picture;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.photo.PhotoPicker;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.PictureList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoosePictureDialogView extends DialogContainerView {
    private ImageView pictureIv;
    private ImageView deleteIv;

    public ChoosePictureDialogView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        inflate(getContext(), R.layout.choose_picture_dialog_view, this);
        pictureIv = (ImageView) findViewById(R.id.choose_picture_iv);
        deleteIv = (ImageView) findViewById(R.id.clearing_form_delete);

        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        pictureIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The cast needs the view to be created with an Activity context, so show must be
                // given an Activity or this click throws ClassCastException.
                PhotoPicker.openGalleryForCrop((Activity) getContext());
            }
        });
    }

    public static void show(Context context) {
        ChoosePictureDialogView dialogView = new ChoosePictureDialogView(context);
        DialogHelper.showDialog(context, dialogView, 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach ties the subscription to the window
        // lifetime, because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery means close() runs on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureUploadSuccess(PictureList event) {
        close();
    }
}

/*
 * A full-size cell that shows one PictureInfo, with a tool button whose role depends on whether
 * the picture belongs to the viewer. For the viewer's own picture, the button asks for delete
 * confirmation, sends the request and passes the returned list to onDeleted. For someone else's
 * picture, it opens a small popup whose icon reports the bound picture through onReport. The
 * viewer's own pictures that are not yet approved also show a review status line. bind installs
 * the button's listener, and the preview is stopped when the view leaves the window.
 */
package com.talvavia.snake.module.user.picture;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AutoPreviewImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.module.network.api.PhotoRequests;
import com.talvavia.snake.module.network.api.user.PhotoListCallback;

import java.util.ArrayList;

public class PicturePreviewCell extends FrameLayout {

    private AutoPreviewImageView previewImage;
    private TextView statusTv;
    private ImageView toolIcon;
    private LinearLayout noPictureLayout;

    /**
     * This callback is optional, and every use checks it for null, so without one the delete and
     * report results are simply dropped.
     */
    private OnPictureActionCallback callback;

    /**
     * Only bind sets this, and only for a real picture. A null or placeholder bind leaves the
     * earlier value in place.
     */
    private PictureInfo pictureInfo;

    public PicturePreviewCell(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PicturePreviewCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PicturePreviewCell(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The request is sent only when the user chooses the confirm button, and cancel does nothing.
     * On success a toast appears and the returned photo list goes to onDeleted. On failure the
     * message from the request is shown as a toast.
     */
    private void confirmDelete(final String photoId) {
        DialogHelper.showDoubleButtonDialog(getContext(), null, "确定删除照片吗?", "确定", "取消",
                new ConfirmClickListener() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickSure() {
                        // The listener receives a full photo list rather than a flag, and it is
                        // forwarded unchanged so the owner can redraw from it.
                        PhotoRequests.requestPhotoDetail(photoId, new PhotoListCallback.PhotoListListener() {
                            @Override
                            public void onSuccess(ArrayList<PictureInfo> photoList) {
                                ToastUtil.show("删除成功");
                                if (callback != null) {
                                    callback.onDeleted(photoList);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }
                });
    }

    /**
     * All three constructors call this, so the status line starts hidden however the cell is
     * created.
     */
    private void initViews() {
        inflate(getContext(), R.layout.user_picture_preview_view, this);

        previewImage = (AutoPreviewImageView) findViewById(R.id.preview_pic_iv);
        statusTv = (TextView) findViewById(R.id.check_status_tv);
        toolIcon = (ImageView) findViewById(R.id.tool_bt_iv);
        noPictureLayout =(LinearLayout)findViewById(R.id.no_picture);
        statusTv.setVisibility(GONE);
    }

    /**
     * The popup and its icon are built lazily on the first report tap and reused after that.
     */
    PopupWindow reportPopup;
    ImageView reportIcon;
    private void showReportPopup() {
        if (reportPopup == null) {
            reportPopup = new FixedPopupWindow(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    DensityUtil.dp(50), DensityUtil.dp(30));
            reportIcon = new ImageView(getContext());
            reportIcon.setLayoutParams(lp);
            reportPopup.setContentView(reportIcon);
            reportPopup.setWidth(DensityUtil.dp(50));
            reportPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            reportIcon.setImageResource(R.drawable.report_icon);

            reportIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    reportPopup.dismiss();
                    if (callback != null) {
                        callback.onReport(pictureInfo);
                    }
                }
            });
        }
        // The x offset centres the 50dp popup under the tool icon. For example, with dp(50) =
        // 150px and an icon 90px wide, -(150-90)/2 = -30px shifts it 30px left. The y offset drops
        // it 5dp below the icon.
        reportPopup.showAsDropDown(toolIcon, -(DensityUtil.dp(50)-toolIcon.getWidth())/2, DensityUtil.dp(5));
    }

    protected void releasePreview() {
        if (previewImage != null) {
            previewImage.stopPreview();
        }
    }

    /**
     * Resets the status line first, so each bind starts from a hidden status whatever the earlier
     * item was.
     */
    public void bind(final PictureInfo pictureInfo, final boolean isSelf) {
        statusTv.setVisibility(GONE);
        // A null picture or a type 1 entry counts as "no picture". In that case only the empty
        // layout is shown, and the method returns before the image, tool icon or listener are
        // touched.
        if (pictureInfo == null || pictureInfo.type == 1) {
            noPictureLayout.setVisibility(VISIBLE);
            return;
        }

        this.pictureInfo = pictureInfo;

        noPictureLayout.setVisibility(GONE);
        previewImage.setImageUrl(pictureInfo.url);

        if (!isSelf) {
            toolIcon.setImageResource(R.drawable.sel_more_icon);
        } else {
            toolIcon.setImageResource(R.drawable.sel_garbage_icon);
        }

        // A status appears only for the viewer's own pictures that are not approved. For example,
        // a checking picture shows "正在审核", and an unrecognised state hides the line again and
        // leaves the text empty.
        if (isSelf && pictureInfo.state != PictureInfo.STATUS_SUCCESS) {
            statusTv.setVisibility(VISIBLE);
            String statusText="";
            if (pictureInfo.state == PictureInfo.STATUS_CHECKING) {
                statusText = "正在审核";
            } else if (pictureInfo.state == PictureInfo.STATUS_FAIL) {
                statusText = "审核未通过,请重新选择照片...";
            } else {
                statusTv.setVisibility(GONE);
            }
            statusTv.setText(statusText);

        }

        // The listener is replaced on every bind and captures that call's isSelf and pictureInfo,
        // so taps always act on the latest bound picture.
        toolIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (isSelf) {
                    confirmDelete(pictureInfo.photo_id);
                } else {
                    showReportPopup();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the preview on detach ends any preview still running after the cell leaves the
        // screen.
        releasePreview();
    }

    public void setOnPictureActionCallback(OnPictureActionCallback callback) {
        this.callback = callback;
    }

    /**
     * This is how the owner learns of actions. onReport receives the bound picture, and onDeleted
     * receives the list returned after a deletion.
     */
    public interface OnPictureActionCallback {
        void onReport(PictureInfo pictureInfo);
        void onDeleted(ArrayList<PictureInfo> photoList);
    }
}

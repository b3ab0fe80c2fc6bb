/*
 * Shows a user's pictures as a thumbnail list next to a larger preview, with the shared
 * selectedIndex keeping the two in step. bindScoreInfo, the EventBus upload event and deletions
 * reported by the preview cell all pass a picture list to refreshPictures. refreshPictures refills
 * the adapter, clamps the selection and binds the preview. On the logged-in user's own profile
 * with fewer than five pictures, an extra entry with type 1 is appended and opens the picture
 * chooser when clicked. EventBus registration follows attach and detach, so upload events arrive
 * only while the view is in a window.
 */
package com.talvavia.snake.module.user.picture;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.PictureList;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户头像视图
 */
public class UserPictureView extends FrameLayout {

    private ListView thumbnailList;

    private PicturePreviewCell previewCell;

    private PictureAdapter adapter;

    private UserScoreInfo scoreInfo;

    /**
     * True when the bound user's uid matches the logged-in uid; it gates the add entry and is
     * passed to every preview and thumbnail bind.
     */
    private boolean isSelf = false;

    //记录上次选中的头像
    private int selectedIndex = 0;

    public UserPictureView(@NonNull Context context) {
        super(context);
        initView();
    }

    public UserPictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.user_picture_view, this);
        previewCell = (PicturePreviewCell) findViewById(R.id.picture_preview_anim);
        thumbnailList = (ListView) findViewById(R.id.picture_thumbnail_list);
        adapter = new PictureAdapter();
        thumbnailList.setAdapter(adapter);

        previewCell.setOnPictureActionCallback(new PicturePreviewCell.OnPictureActionCallback() {
            @Override
            public void onReport(PictureInfo pictureInfo) {
                if (null != pictureInfo) {
                    showReportDialog(pictureInfo);
                }
            }

            @Override
            public void onDeleted(ArrayList<PictureInfo> pictureInfos) {
                if (null != pictureInfos) {
                    // After a deletion through the preview cell, selection goes back to the first
                    // picture, unlike onPictureUploadSuccess, which selects the last.
                    selectedIndex = 0;
                    FriendRankCache.getInstance().updatePictures(pictureInfos);
                    refreshPictures(pictureInfos);
                }
            }
        });
    }

    /**
     * 弹出举报对话框
     *
     * @param pictureInfo
     */
    private void showReportDialog(PictureInfo pictureInfo) {
        // Reporting needs the owner's uid and nickname, so nothing is shown until bindScoreInfo
        // has stored a score info.
        if (null != scoreInfo) {
            PictureReportDialog.show(getContext(), scoreInfo.uid, scoreInfo.nickname, pictureInfo.photo_id);
        }
    }

    private void refreshPictures(ArrayList<PictureInfo> pictureInfos) {
        adapter.replacePictures(pictureInfos);
        // Clamps the selection into range: with 3 pictures an index of 5 becomes 2, and a negative
        // index becomes 0.
        if (pictureInfos.size() > 0) {
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex >= pictureInfos.size()) {
                selectedIndex = pictureInfos.size() - 1;
            }
            previewCell.bind(pictureInfos.get(selectedIndex), isSelf);
        } else {
            // With no pictures the preview is bound to null and selectedIndex is left unchanged.
            previewCell.bind(null, isSelf);
        }
        // 设置添加图片按钮
        if (isSelf && pictureInfos.size() < 5) {
            // The add entry goes after the real pictures at position pictureInfos.size(), which
            // the clamp above never reaches and a click never selects.
            PictureInfo addFlag = new PictureInfo();
            addFlag.type = 1;
            adapter.addPicture(addFlag);
        }
    }

    /**
     * 绑定数据
     *
     * @param scoreInfo
     */
    public void bindScoreInfo(UserScoreInfo scoreInfo) {
        // A null info or a null picture list is ignored, and the previous binding stays on screen.
        if (null == scoreInfo || null == scoreInfo.pictureInfos) {
            return;
        }
        this.scoreInfo = scoreInfo;
        // Must be set before refreshPictures, which reads isSelf for the add entry and the cell
        // binds.
        isSelf = scoreInfo.uid.equals(LoginUserStore.getUid());
        refreshPictures(this.scoreInfo.pictureInfos);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureUploadSuccess(PictureList pictureList) {
        if (null != pictureList.pictures) {
            FriendRankCache.getInstance().updatePictures(pictureList.pictures);
            // Selects the last picture of the new list: with 4 pictures the index becomes 3. An
            // empty list gives -1, which the next non-empty refresh clamps to 0.
            selectedIndex = pictureList.pictures.size() - 1;
            refreshPictures(pictureList.pictures);
        }
    }

    /**
     * 照片列表adapter
     */
    private class PictureAdapter extends BaseAdapter {

        /**
         * Holds the shown pictures plus any add entry; replacePictures copies into it, so the
         * caller's list itself is not kept.
         */
        private ArrayList<PictureInfo> pictures = new ArrayList<>();

        public PictureInfo getPicture(int position) {
            return pictures.get(position);
        }

        public void addPicture(PictureInfo pictureInfo) {
            if (null != pictureInfo) {
                pictures.add(pictureInfo);
                notifyDataSetChanged();
            }
        }

        /**
         * A null list is ignored and the old items remain.
         */
        public void replacePictures(ArrayList<PictureInfo> pictures) {
            if (null != pictures) {
                this.pictures.clear();
                this.pictures.addAll(pictures);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return getPicture(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                // Recycled views can be cast directly because every row is a PictureThumbnailCell.
                convertView = new PictureThumbnailCell(getContext());
            }
            final PictureInfo picture = pictures.get(position);
            PictureThumbnailCell imgCell = (PictureThumbnailCell) convertView;
            imgCell.bind(picture, isSelf);
            // Because a click changes selectedIndex and then calls notifyDataSetChanged, visible
            // rows are rebound and the old highlight is cleared.
            imgCell.setSelected(selectedIndex == position);
            // A new listener is set on each bind so that it captures this row's picture and
            // position.
            imgCell.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // 添加图片按钮
                    if (picture.type == 1) {
                        ChoosePictureDialogView.show(getContext());
                        return;
                    }
                    previewCell.bind(picture, isSelf);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}

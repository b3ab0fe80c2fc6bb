/*
 * Shows the user's current avatar next to a horizontal strip of system skin head images, and sends
 * the chosen image URL to the server as the new avatar. The strip starts from SkinManager's owned
 * skins and is replaced when loadSkins returns. Tapping a strip item or the user image calls
 * requestAvatar, whose success path stores the URL in LoginUserStore, refreshes the view, posts a
 * HeadFrameChangedEvent and calls the optional listener. A custom avatar URL is kept in UserPrefs
 * under local_avatar_url so it stays on offer after a system skin is chosen. selectedBorder is one
 * highlight shared by the strip and the user image mask, and the panel listens on EventBus only
 * while attached.
 */
package com.talvavia.snake.module.user.edit.avatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.DialogFactory;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.photo.PhotoPicker;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.CircleImageView;
import com.talvavia.snake.lib.widget.ItemClickTouchListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.home.main.event.collect.LabelHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SessionCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadIconPanelView extends FrameLayout {
    RecyclerView systemRecycler;
    HeadIconAdapter adapter;

    CircleImageView userImage;
    private RelativeLayout userImageLayout;
    ImageView userImageMask;
    ImageView addButton;
    Context context;
    /**
     * Whichever border currently marks the selection, either a strip item's border or
     * userImageMask; the old one is hidden before it is replaced.
     */
    ImageView selectedBorder;
    /**
     * Loading dialog shown only when requestAvatar is asked for it, but dismissed on both outcomes
     * of every request.
     */
    final DialogManager loadingHelper = new DialogManager();

    HeadIconChangeListener headIconChangeListener;
    public HeadIconPanelView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.avatar_head_icon_panel_view, this);
        addButton = (ImageView) findViewById(R.id.avatar_add_bt);
        userImageLayout = (RelativeLayout) findViewById(R.id.avatar_user_image_lay);
        userImage = (CircleImageView) findViewById(R.id.avatar_user_image);
        userImageMask = (ImageView) findViewById(R.id.avatar_user_image_mask);

        addButton.setOnClickListener(clickListener);
        userImage.setOnClickListener(clickListener);

        // Runs before initRecycler, so the mask may claim selectedBorder first; a bound strip item
        // that matches the avatar then takes it over.
        refreshLocalAvatar();

        initRecycler();
    }

    private void initRecycler() {
        systemRecycler = (RecyclerView) findViewById(R.id.avatar_system_recycler);
        systemRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new HeadIconAdapter();
        systemRecycler.setAdapter(adapter);

        systemRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Ten dp converted to pixels once, when the decoration is created.
            private int offset = DensityUtil.dp2px(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Every item except the last gets a right gap, so spacing appears only between
                // items.
                if (pos != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = offset;
                }
            }
        });

        systemRecycler.addOnItemTouchListener(new ItemClickTouchListener(getContext()) {
            @Override
            public void onItemClick(View view, int position) {

                if(selectedBorder != null) {
                    selectedBorder.setVisibility(INVISIBLE);
                }
                // The border is looked up on the tapped item view, so only that item becomes
                // highlighted.
                selectedBorder = (ImageView) view.findViewById(R.id.user_avatar_border);
                selectedBorder.setVisibility(VISIBLE);

                String url = adapter.getUrl(position);


                // Strip taps are sent without saving to local_avatar_url and without a loading
                // dialog.
                loadAvatar(url);

            }
        });



        // The owned-skin list from the adapter's constructor shows first; this result replaces it
        // whole through updateUrls.
        SkinManager.getInstance().loadSkins(new SkinManager.SkinListCallback() {
            @Override
            public void onSuccess(List<SkinModel> list) {
                List<String> urls = new ArrayList<>();
                for (SkinModel skinModel: list) {
                    urls.add(skinModel.getInfo().getHeadimgurl());
                }
                adapter.updateUrls(urls);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("获取皮肤失败: " + msg);
            }
        });
    }

    /**
     * Decides what the user image slot shows. If the account avatar is not a system skin URL, it
     * is shown, stored as local_avatar_url and masked as selected. If it is a system skin, the
     * saved local_avatar_url is shown unmasked when present, or the slot is hidden when nothing is
     * saved.
     */
    void refreshLocalAvatar() {
        final String localUrl = UserPrefs.getInstance().getString("local_avatar_url");
        final String avatarUrl = LoginUserStore.getAvatar();

        Log.i("999","----->refreshLocalAvatar localUrl="+localUrl+" avatar="+avatarUrl +" isSys="+SkinManager.getInstance().hasSkinWithUrl(avatarUrl));
        boolean inSystem = SkinManager.getInstance().hasSkinWithUrl(avatarUrl);
        if(!inSystem) {
            //不再免费系统头像中的特殊头像
            ImageLoader.displayImage(avatarUrl,userImage);
            userImageLayout.setVisibility(VISIBLE);
            UserPrefs.getInstance().putString("local_avatar_url",avatarUrl);
        } else {
            if(!TextUtils.isEmpty(localUrl)) {
                //但是作为一个可选项，记录在本地，如果存在，显示
                ImageLoader.displayImage(localUrl,userImage);
                userImageLayout.setVisibility(VISIBLE);
            } else {
                userImageLayout.setVisibility(GONE);
            }
        }

        // localUrl was read before the putString above, but a non-system avatar still turns the
        // mask on through the second test; a system avatar turns it on only when it equals the
        // saved URL.
        if(localUrl.equals(avatarUrl) || !SkinManager.getInstance().hasSkinWithUrl(avatarUrl)) {
            userImageMask.setVisibility(VISIBLE);
            selectedBorder = userImageMask;
        } else {
            userImageMask.setVisibility(INVISIBLE);
        }

    }

    void loadAvatar(final String url) {
        requestAvatar(url,false,false);
    }

    /**
     * save decides whether a successful URL becomes the remembered custom avatar; showLoadingView
     * only controls whether the dialog is shown, since dismiss runs on both outcomes.
     */
    void requestAvatar(final String url,final boolean save,boolean showLoadingView) {
        if(showLoadingView) {
            loadingHelper.show(context, null, false);
        }
        ProfileRequests.updateAvatar(url, new SessionCallback.SessionListener() {
            @Override
            public void onSuccess() {
                loadingHelper.dismiss();

                if(save) {
                    UserPrefs.getInstance().putString("local_avatar_url", url);
                }

                // The store must hold the new URL before refreshLocalAvatar and the rebind read it
                // back.
                LoginUserStore.setAvatar(url);

                refreshLocalAvatar();

                // Rebinding lets onBindViewHolder move the border to the item that matches the new
                // avatar.
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new HeadFrameChangedEvent());

                if (headIconChangeListener != null) {
                    headIconChangeListener.onAvatarChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingHelper.dismiss();
                ToastUtil.show(msg);

                // On failure the view is reset from the stored avatar, undoing the highlight the
                // tap set.
                refreshLocalAvatar();

                adapter.notifyDataSetChanged();

            }
        });


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister in onDetachedFromWindow, so upload events arrive only while
        // the panel is attached.
        EventBus.getDefault().register(this);

    }

    /**
     * The uploaded URL is not applied here; a task that applies it is handed to
     * ChatWorldVerifyDialog, which decides when it runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUploadedEvent(LabelHolder event) {
        Runnable task = RefreshAvatarTask.create(this,event);
        ChatWorldVerifyDialog.show(getContext(), task);
    }

    /**
     * The uploaded image URL comes from the event's text field.
     */
    void applyUploadedAvatar(LabelHolder event) {
        applyAvatarUrl(event.text);
    }

    /**
     * The image is shown at once, before the server answers; requestAvatar then saves it as
     * local_avatar_url and shows the loading dialog.
     */
    private void applyAvatarUrl(final String url) {
        ImageLoader.displayImage(url, userImage);
        requestAvatar(url,true,true);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == addButton) {
                DialogFactory.showListDialog(getContext(), new String[]
                        {"照相机", "相册"}, false, null, true, new DialogFactory.ItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 0) {
                            // Both picker calls cast the construction context to Activity, so this
                            // button needs the panel to be built with an Activity context.
                            PhotoPicker.openCamera((Activity) context);
                        } else if (index == 1) {
                            PhotoPicker.openGallery((Activity) context);
                        }
                    }
                });
            } else if (v == userImage) {
                // Moves the highlight from any strip item to the user image mask before sending
                // the saved custom URL.
                if(selectedBorder != null) {
                    selectedBorder.setVisibility(INVISIBLE);
                }
                userImageMask.setVisibility(VISIBLE);
                selectedBorder = userImageMask;

                String url = UserPrefs.getInstance().getString("local_avatar_url");

               // The URL already came from local_avatar_url, so it is not saved again.
               requestAvatar(url,false,false);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setHeadIconChangeListener(HeadIconChangeListener headIconChangeListener) {
        this.headIconChangeListener = headIconChangeListener;
    }

    /**
     * Holds the strip's URL list, filled from the owned skins at construction and replaced later
     * through updateUrls.
     */
    class HeadIconAdapter extends RecyclerView.Adapter<AvatarViewHolder> {
        private ArrayList<String> urls = new ArrayList<>();

        HeadIconAdapter() {
            List<SkinModel> skins = SkinManager.getInstance().getOwnedSkins();
            for (SkinModel skinModel: skins) {
                urls.add(skinModel.getInfo().getHeadimgurl());
            }
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_avatar_modify, parent, false);
            return new AvatarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, int position) {
            String url = getUrl(position);

            // The placeholder is set first so a reused holder does not keep its previous image
            // until the new one loads.
            holder.avatarImage.setImageResource(R.drawable.default_gray_head_icon);

            ImageLoader.displayImage(url, holder.avatarImage);

            String avatarUrl = LoginUserStore.getAvatar();

           // Comparing with the stored avatar on each bind lets a rebind move the highlight, and
           // the matching item claims selectedBorder whenever it is bound.
           boolean selected = url.equals(avatarUrl);

            if(selected) {
                selectedBorder = holder.borderImage;
            }

            holder.borderImage.setVisibility(selected ? VISIBLE : INVISIBLE);
        }

        String getUrl(int pos) {
            return urls.get(pos);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        // While the RecyclerView is computing its layout, retry the update 200 ms later
        void updateUrls(Collection urls) {
            // The retry calls back into updateUrls through NotifyAdapterTask, so the update keeps
            // waiting in 200 ms steps until layout is done.
            if(systemRecycler.isComputingLayout()) {
                HeadIconPanelView.this.postDelayed(NotifyAdapterTask.create(this,urls),200);
            } else {
                replaceUrls(urls);
            }
        }

        final void replaceUrls(Collection urls) {
            // Passing the adapter's own list skips the clear, which would otherwise empty it
            // before the copy; null leaves the strip empty.
            if(urls != this.urls) {
                this.urls.clear();
                if(urls!=null) this.urls.addAll(urls);
            }
            notifyDataSetChanged();
        }


    }


    public interface HeadIconChangeListener {
        void onAvatarChanged();
    }


    private static class AvatarViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarImage;
        ImageView borderImage;

        AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.user_avatar_icon);
            borderImage = (ImageView) itemView.findViewById(R.id.user_avatar_border);
        }
    }

}

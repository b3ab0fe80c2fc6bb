/*
 * Provides the friend-search panel, which switches among three sibling containers: an add view
 * with entry buttons and the user's own QR code, a found-user view, and a not-found view. Typing
 * and pressing the editor action posts the text to a main-looper Handler, whose callback runs a
 * throttled lookup by uid and picks the container from the result. Follow buttons in the found
 * view and in the scan-result dialog are bound through one shared method against the follow state
 * kept by ConcernManager. onShown starts a QrCodeTask that encodes the uid link off the main
 * thread, then merges in the rounded avatar before showing it.
 */
package com.talvavia.snake.module.friend;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.scanlib.zxing.activity.CaptureActivity;
import com.talvavia.scanlib.zxing.encode.QrCodeEncoder;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.dialog.base.BaseDialog2;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.ExecutorUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SocialApi;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.handler.follow.UserInfoHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.qualifying.StarView;
import com.talvavia.snake.module.social.SocialView;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.edit.LocationUtil;

/**
 * FriendSearchView
 * 用于显示好友搜索页面
 */
public class FriendSearchView extends FrameLayout implements Handler.Callback {

    /**
     * Each constructor ends in initViews, so the layout and listeners are ready whether the view
     * is built from XML or from code.
     */
    public FriendSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FriendSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public FriendSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Only one of these three containers is visible at a time; the three show* methods below keep
     * that rule by setting all three together.
     */
    private View unexistContainer;
    private View foundContainer;
    private View addContainer;

    private EditText inputEditText;
    private HeadIconView foundHeadIcon;
    private ImageView foundGender;
    private TextView foundName;
    private TextView foundAgeAndArea;
    private View inputClearButton;
    private View foundAddButton;
    private View foundFocusedButton;

    // 初始化view
    private void initViews() {
        // Inflating with this as root attaches the layout's children to this FrameLayout, so the
        // findViewById calls that follow find them.
        LayoutInflater.from(getContext()).inflate(R.layout.friend_search_view, this);
        unexistContainer = findViewById(R.id.friend_search_unexist_container);
        foundContainer = findViewById(R.id.friend_search_found_container);
        addContainer = findViewById(R.id.friend_search_add_container);

        // showAddContainer must run last, after the container fields are assigned, because it
        // reads and writes them; if the layout already shows the add container, the call changes
        // nothing.
        initInputListeners();
        initEntryButtons();
        initQrCode();
        showAddContainer();
    }

    private void initInputListeners() {
        inputEditText = (EditText) findViewById(R.id.friend_search_input);
        foundHeadIcon = (HeadIconView) findViewById(R.id.friend_search_found_head_icon);
        foundGender = (ImageView) findViewById(R.id.friend_search_found_gender);
        foundName = (TextView) findViewById(R.id.friend_search_found_name);
        foundAgeAndArea = (TextView) findViewById(R.id.friend_search_found_age_and_area);
        inputClearButton = findViewById(R.id.friend_search_input_clear);
        foundAddButton = findViewById(R.id.friend_search_found_add);
        foundFocusedButton = findViewById(R.id.friend_search_found_already_focus);
        
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i("222", "onEditorAction: actionId = " + actionId + "  event = " + event);
                Editable text = inputEditText.getText();
                // The raw text is queued as message 1 on the main-looper handler rather than
                // searched at once; handleMessage runs the search only if no newer message 1 is
                // still waiting.
                Message msg = Message.obtain(handler, 1, text.toString());
                handler.sendMessage(msg);
                // A blank query still sends its message (search drops it as empty) and falls back
                // to the add view here.
                if (text.toString().trim().isEmpty()) {
                    showAddContainer();
                }
                // Returning true consumes the editor action, so the keyboard's default handling
                // for it does not also run.
                return true;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the text has something besides surrounding
                // whitespace; clearing the text also returns the panel to the add view.
                inputClearButton.setVisibility(s.toString().trim().isEmpty() ? GONE : VISIBLE);
                if (s.toString().trim().isEmpty()) {
                    showAddContainer();
                }
            }

        });

        findViewById(R.id.friend_search_found_close).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showAddContainer();
            }
        });

        inputClearButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Setting empty text triggers afterTextChanged, which hides this button and shows
                // the add view; no separate reset is needed here.
                inputEditText.setText("");
            }
        });
    }
    
    private TextView userName;
    private QrCodeEncoder qrCodeEncoder;

    /**
     * The encoder is built once and reused by every QrCodeTask; output is a 142 dp square with a
     * fully transparent background (alpha 0) and black modules.
     */
    private void initQrCode() {
        userName = (TextView) findViewById(R.id.friend_search_user_name);

        // Error correction level H is the highest QR level, which lets the code still scan after
        // overlayAvatar covers its center.
        qrCodeEncoder = new QrCodeEncoder.QrCodeBuilder()
                .setBackgroundColor(0x00FFFFFF)
                .setForegroundColor(Color.BLACK)
                .setMargin(0)
                .setWidth(DensityUtil.dpToPx(142.0F))
                .setHeight(DensityUtil.dpToPx(142.0F))
                .setErrorCorrectionLevel(ErrorCorrectionLevel.H)
                .build();
    }

    /**
     * The wechat, qq and nearby handlers dereference friendView, so setFriendView must be called
     * before any of these buttons is clicked.
     */
    private void initEntryButtons() {
        findViewById(R.id.friend_search_add_scan).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The scan screen is opened for a result from the hosting activity, with request
                // code 103.
                CaptureActivity.startForResult(ContextUtil.getActivity(FriendSearchView.this.getContext()), 103);
            }
        });
        findViewById(R.id.friend_search_add_wechat).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                friendView.openPluginCenter();
            }
        });
        findViewById(R.id.friend_search_add_qq).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                friendView.openPluginActivity();
            }
        });
        findViewById(R.id.friend_search_nearby).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                SocialView.show(FriendSearchView.this.friendView.getFragmentManager().getContainer(), 3);
            }
        });
    }

    /**
     * Bound to the main looper with this view as callback, so messages reach handleMessage on the
     * UI thread, and QR results posted from worker threads run there too.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Holds the time of the last successful search only; failed searches leave it unchanged, so
     * they do not start the five-second wait.
     */
    private long lastSearchTime = 0;

    // 提交搜索
    private void search(@NonNull String uid) {
        uid = uid.replaceAll(" ", "");
        uid = uid.replaceAll("   ", "");
        // Inputs made only of spaces end up empty and are ignored without a dialog or toast.
        if (uid.isEmpty())
            return;
        // 限制搜索频繁
        if (System.currentTimeMillis() - lastSearchTime < 5000) {
            // Throttle example: a search succeeds at t = 10000 ms; a new one at t = 13000 ms gives
            // 3000 < 5000, so only this toast appears; at t = 15000 ms the gap is 5000 and the
            // search runs.
            ToastUtil.show("搜索太频繁，稍后再试");
            return;
        } else {
            final DialogManager loadingDialog = new DialogManager();
            loadingDialog.show(getContext(), null, true);

            // Both callbacks dismiss the loading dialog first, so it closes whatever the outcome.
            SocialApi.searchUserById(uid, new UserInfoHandler.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    lastSearchTime = System.currentTimeMillis();
                    loadingDialog.dismiss();
                    setFoundFriendContainerAndShow(userInfo);
                }

                @Override
                public void onFailure(String errMsg, JsonObject error) {
                    loadingDialog.dismiss();
                    // Only an error body whose code field equals 500 leads to the not-found view;
                    // any other failure, including a null error, shows the message and returns to
                    // the add view.
                    if (error != null && error.has("code") && error.get("code").getAsInt() == 500) {
                        showUnexistContainer();
                    } else {
                        ToastUtil.show(errMsg);
                        showAddContainer();
                    }
                }
            });
        }
    }

    // 展示添加view
    private void showAddContainer() {
        // The visibility guard makes repeated calls cheap; foundUid is cleared only when the panel
        // actually switches back to the add view, which stops refreshFollowButtons from rebinding
        // a user that is no longer shown.
        if (addContainer.getVisibility() != VISIBLE) {
            addContainer.setVisibility(VISIBLE);
            foundContainer.setVisibility(GONE);
            unexistContainer.setVisibility(GONE);
            foundUid = null;
        }
    }

    // 展示搜索id不存在view
    private void showUnexistContainer() {
        if (unexistContainer.getVisibility() != VISIBLE) {
            addContainer.setVisibility(GONE);
            unexistContainer.setVisibility(VISIBLE);
            foundContainer.setVisibility(GONE);
        }
    }

    // 展示搜索到用户view
    private void showFoundContainer() {
        if (foundContainer.getVisibility() != VISIBLE) {
            addContainer.setVisibility(GONE);
            foundContainer.setVisibility(VISIBLE);
            unexistContainer.setVisibility(GONE);
        }
    }

    /**
     * Chooses which of the two buttons is visible from ConcernManager's current state for uid; the
     * click listener is attached only when uid is not yet followed, and the same method serves
     * both the found view and the scan dialog.
     */
    private void bindFollowButton(final String uid, final View addButton, final View focusedButton) {
        if ((ConcernManager.getInstance().isConcerned(uid))) {
            focusedButton.setVisibility(VISIBLE);
            addButton.setVisibility(GONE);
        } else {
            focusedButton.setVisibility(GONE);
            addButton.setVisibility(VISIBLE);
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFriend(uid, addButton, focusedButton);
                }
            });
        }
    }

    /**
     * Kept apart from lastSearchTime, so searching and following are throttled independently, each
     * five seconds from its own last success.
     */
    private long lastAddTime = 0;

    /**
     * Follows uid after a five-second throttle, showing a waiting dialog until the ConcernManager
     * call returns.
     */
    private void addFriend(String uid, final View addButton, final View focusedButton) {
        // 限制关注频繁
        if (System.currentTimeMillis() - lastAddTime < 5000) {
            ToastUtil.show("关注好友太频繁，稍后再试");
            return;
        }

        final DialogManager waitingDialog = new DialogManager();
        waitingDialog.show(getContext(), null, true);
        // On success the friend view's focus list is refreshed and the two buttons swap; on
        // failure the buttons stay as they were so the user can retry.
        ConcernManager.getInstance().concern(uid, new FollowingUserHandler.FollowingUserCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                lastAddTime = System.currentTimeMillis();
                waitingDialog.dismiss();
                // This dereferences friendView, so setFriendView must have run before any follow
                // succeeds.
                friendView.focusList.refresh();
                focusedButton.setVisibility(VISIBLE);
                addButton.setVisibility(GONE);
                ToastUtil.show("关注成功");
            }

            @Override
            public void onFailure(String errMsg) {
                waitingDialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    // 根据uid查询扫描到的用户
    public void queryScannedUser(String uid) {
        // Unlike search, a scanned uid is neither throttled nor stripped of spaces, and the result
        // goes to a dialog instead of the found container.
        final DialogManager waitingDialog = new DialogManager();
        waitingDialog.show(getContext(), null, true);
        SocialApi.searchUserById(uid, new UserInfoHandler.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                waitingDialog.dismiss();
                showScanDialog(userInfo);
            }

            @Override
            public void onFailure(String errMsg, JsonObject error) {
                waitingDialog.dismiss();
                ToastUtil.show(errMsg);
            }
        });
    }

    // 展示扫描到的用户信息
    private void showScanDialog(final UserInfo userInfo) {
        // A fresh dialog is built for each scan result, and its views are looked up on the dialog,
        // not on this panel.
        final Dialog dialog = new BaseDialog2(getContext(), R.style.dialog_full_70_tran);
        dialog.setContentView(R.layout.friend_scan_user_view);

        final TextView nickname = (TextView) dialog.findViewById(R.id.friend_search_scan_nickname);
        final TextView ageAndArea = (TextView) dialog.findViewById(R.id.friend_search_scan_age_and_area);
        final TextView grade = (TextView) dialog.findViewById(R.id.friend_search_scan_grade_text);
        final HeadIconView avatar = (HeadIconView) dialog.findViewById(R.id.friend_search_scan_avatar);
        final ImageView gender = (ImageView) dialog.findViewById(R.id.friend_search_scan_gender);
        final ImageView gradeIcon = (ImageView) dialog.findViewById(R.id.friend_search_scan_grade_icon);
        final StarView starStateView = (StarView) dialog.findViewById(R.id.friend_search_scan_star);
        Button closeButton = (Button) dialog.findViewById(R.id.friend_search_scan_close);
        final View addButton = dialog.findViewById(R.id.friend_search_scan_add);
        final View focusedButton = dialog.findViewById(R.id.friend_search_scan_already_focus);

        nickname.setText(userInfo.nickname);
        gender.setVisibility(VISIBLE);
        if (userInfo.isMale()) {
            gender.setImageResource(R.drawable.gender_boy_with_background);
        } else if (userInfo.isFemale()) {
            gender.setImageResource(R.drawable.gender_girl_with_background);
        } else {
            gender.setVisibility(GONE);
        }
        // Age 0 drops the age part: age 25 gives "25岁 / " followed by the joined province and
        // city, while age 0 gives only the area.
        String ageStr = userInfo.age == 0 ? "" : userInfo.age + "岁 / ";
        String areaStr = LocationUtil.joinArea(userInfo.area.province, userInfo.area.city);
        ageAndArea.setText(ageStr + areaStr);
        avatar.showAvatar(userInfo);

        // The level shown comes from QualifyingLevelManager using the uid, the star count and the
        // challenger flag, and the same values drive the StarView.
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(userInfo.uid,
                userInfo.grade_info.star, userInfo.grade_info.isChallenger());
        // Clearing the drawable first keeps the placeholder blank while ImageLoader fetches the
        // grade icon from levelInfo.url.
        gradeIcon.setImageDrawable(null);
        ImageLoader.displayImage(levelInfo.url, gradeIcon);
        grade.setText(levelInfo.name);
        starStateView.showStars(levelInfo, userInfo.grade_info.star, userInfo.grade_info.isChallenger());

        bindFollowButton(userInfo.uid, addButton, focusedButton);

        avatar.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Dismissal is posted 100 ms later, while the profile view is opened at once.
                postDelayed(() -> dialog.dismiss(), 100);
                UserInfoView.show(getContext(), 3, userInfo.uid);
            }
        });
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Called each time the panel is shown; every call schedules a new QR generation, so the code
     * always reflects the currently logged-in uid.
     */
    public void onShown() {
        userName.setText(LoginUserStore.getNickname());

        // 500毫秒后开始生成二维码
        postDelayed(this::generateQrCode, 500);
    }

    public void onHidden() {

    }

    // 刷新显示
    public void refreshFollowButtons() {
        // foundUid is null unless a search result is on screen, so this rebinds only the found
        // view's buttons, for example after the follow state changes elsewhere.
        if (!TextUtils.isEmpty(foundUid))
            bindFollowButton(foundUid, foundAddButton, foundFocusedButton);
    }

    /**
     * 生成二维码
     */
    class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Each instance can run once, as with any AsyncTask, which is why generateQrCode creates a
         * new one on every call.
         */
        private QrCodeTask() {
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on the AsyncTask worker thread, so the encoding stays off the UI thread.
            return createQrBitmap(params);
        }

        /**
         * Looks up the QR ImageView on each call and must run on the UI thread because it changes
         * a view.
         */
        final void setQrImage(Bitmap bitmap) {
            ImageView view = (ImageView) FriendSearchView.this.findViewById(R.id.friend_search_user_QRcode);
            view.setImageBitmap(bitmap);
        }

        protected Bitmap createQrBitmap(String... params) {
            return qrCodeEncoder.encode(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap qrBitmap) {
            // onPostExecute runs on the UI thread with the plain QR bitmap; the avatar step
            // decides whether that bitmap or a combined one is finally shown.
            loadAvatarForQr(qrBitmap);
        }

        protected void loadAvatarForQr(final Bitmap qrBitmap) {
            // Fetches the logged-in user's avatar keyed by uid; if the fetch fails or is
            // cancelled, the plain QR is shown, so the QR appears either way.
            ImageLoader.loadImageForKey(LoginUserStore.getUid(), LoginUserStore.getAvatar(), new ImageLoadingListener() {

                void showQrImage(Bitmap qrImage) {
                    setQrImage(qrImage);
                }
                
                // Runs on the single-thread executor: the avatar gets its rounded gray and white
                // frame, is centered on the QR, and the result is posted to the main-looper
                // handler.
                void composeAvatarAndPost(Bitmap qrImage, Bitmap avatarImage) {
                    avatarImage = roundCorners(avatarImage);
                    qrImage = overlayAvatar(qrImage, avatarImage);

                    final Bitmap compoundBitmap = qrImage;
                    // Posting to handler moves the ImageView update back to the main thread, since
                    // this code runs on an executor thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showQrImage(compoundBitmap);
                        }
                    });
                }

                /* (non-Javadoc)
                 * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingCancelled(java.lang.String, android.view.View)
                 */
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    showQrImage(qrBitmap);
                }

                /* (non-Javadoc)
                 * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingStarted(java.lang.String, android.view.View)
                 */
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                /* (non-Javadoc)
                 * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingComplete(java.lang.String, android.view.View, android.graphics.Bitmap)
                 */
                @Override
                public void onLoadingComplete(final String imageUri, View view, final Bitmap avatarImage) {
                    // The avatar composition is handed to the single-thread executor so the bitmap
                    // drawing does not run inside the loader callback.
                    ExecutorUtil.executeOnSingleThread(() -> composeAvatarAndPost(qrBitmap, avatarImage));
                }

                /* (non-Javadoc)
                 * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingFailed(java.lang.String, android.view.View, com.nostra13.universalimageloader.core.assist.FailReason)
                 */
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure and cancellation both fall back to the plain QR bitmap from
                    // doInBackground.
                    showQrImage(qrBitmap);
                }

            });
        }

        /**
         * 合成圆角淡灰色底
         *
         * @param avatar
         * @return
         */
        private Bitmap roundCorners(Bitmap avatar) {
            // Builds three bitmaps the size of the avatar: the avatar on the gray fill, then a
            // rounded mask, then the final white rounded card; any exception returns the original
            // avatar unchanged.
            try {
                Bitmap target = BitmapUtil.createBitmapWithConfig(
                        avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(target);
                canvas.drawColor(Color.parseColor("#ebecf4"));  // 淡灰色
                canvas.drawBitmap(avatar, 0f, 0f, null);

                // 圆角矩形
                Bitmap roundBitmap = BitmapUtil.createBitmapWithConfig(
                        avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
                // The rounded rectangle is drawn first as the destination; SRC_IN then keeps the
                // gray-backed avatar only where that shape is opaque, which cuts away the square
                // corners.
                Canvas roundCanvas = new Canvas(roundBitmap);
                Paint paint = new Paint();
                float round = DensityUtil.dpToPx(10.0F);
                paint.setAntiAlias(true);
                // The corner radius is 10 dp converted to pixels, so the rounding is the same on
                // screens of different density.
                roundCanvas.drawRoundRect(new RectF(new Rect(0, 0, target.getWidth(), target.getHeight())), round, round, paint);
                // 裁剪多余部分
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                roundCanvas.drawBitmap(target, new Rect(0, 0, target.getWidth(), target.getHeight()),
                        new Rect(0, 0, target.getWidth(), target.getHeight()), paint);

                // 白色矩形
                Bitmap whiteBitmap = BitmapUtil.createBitmapWithConfig(
                        avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas whiteCanvas = new Canvas(whiteBitmap);
                paint = new Paint();
                round = DensityUtil.dpToPx(10.0F);
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                // A white rounded card the size of the avatar becomes the border around the
                // smaller clipped avatar.
                whiteCanvas.drawRoundRect(new RectF(new Rect(0, 0, whiteBitmap.getWidth(), target.getHeight())), round, round, paint);
                // Scale example: for a 100×100 avatar, the clipped image is drawn into (7.5,
                // 7.5)–(92.5, 92.5), an 85×85 square centered on the card, which leaves a white
                // margin of 7.5 px on each side.
                float scale = 0.85f;
                whiteCanvas.drawBitmap(roundBitmap, new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight()),
                        new RectF(roundBitmap.getWidth() * (1 - scale) / 2, roundBitmap.getHeight() * (1 - scale) / 2,
                                roundBitmap.getWidth() * (0.5f + scale / 2), roundBitmap.getHeight() * (0.5f + scale / 2)), null);
                return whiteBitmap;
            } catch (Exception e) {
                return avatar;
            }
        }

        /**
         * 合成二维码和头像的bitmap
         *
         * @param qrBitmap     二维码图片bitmap
         * @param avatarBitmap 头像bitmap
         * @return
         */
        private Bitmap overlayAvatar(Bitmap qrBitmap, Bitmap avatarBitmap) {
            // A null or zero-sized QR returns as is; a null or zero-sized avatar returns the QR
            // unchanged, so a missing avatar only leaves the center bare.
            if (qrBitmap == null) {
                return null;
            }

            if (avatarBitmap == null) {
                return qrBitmap;
            }

            int qrBitmapWidth = qrBitmap.getWidth();
            int qrBitmapHeight = qrBitmap.getHeight();

            int imageWidth = avatarBitmap.getWidth();
            int imageHeight = avatarBitmap.getHeight();

            if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
                return qrBitmap;
            }

            if (imageWidth == 0 || imageHeight == 0) {
                return qrBitmap;
            }

            //二维码头像为二维码宽度的5分之1
            float scaleRatio = qrBitmapWidth / 5f / imageWidth;

            // The output matches the QR's size, and the QR is drawn first so the avatar covers
            // only its center.
            Bitmap bitmap = BitmapUtil.createBitmapWithConfig(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(qrBitmap, 0f, 0f, null);
                // Scaling about the QR center and then drawing the avatar centered in unscaled
                // coordinates keeps it centered. Example: QR 426 px, avatar 200 px gives a ratio
                // of 0.426; the avatar is drawn at (113, 113) and ends up 85.2 px wide around
                // pixel 213, a fifth of the QR width.
                canvas.scale(scaleRatio, scaleRatio, qrBitmapWidth / 2, qrBitmapHeight / 2);

                canvas.drawBitmap(avatarBitmap, (qrBitmapWidth - imageWidth) / 2, (qrBitmapHeight - imageHeight) / 2, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            } catch (Exception e) {
                // On failure the plain QR is returned in place of the partly drawn bitmap.
                bitmap = qrBitmap;
                Log.w("FriendSearchView", "overlayAvatar failed", e);
            }
            return bitmap;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // The editor's messages all have what equal to 1; when several are queued, each one that
        // still has a later 1 waiting is skipped, so only the newest query is searched.
        if (msg.what == 1) {
            if (!handler.hasMessages(1)) {
                String content = (String) msg.obj;
                search(content);
                return true;
            }
        }
        // Returning false for other messages or skipped ones lets the Handler fall through to its
        // own handleMessage.
        return false;
    }

    /**
     * The uid of the user in the found container; it is set only by a successful search and read
     * by refreshFollowButtons.
     */
    private String foundUid;

    // 展示对方个人信息
    private void setFoundFriendContainerAndShow(final UserInfo userInfo) {
        // foundUid is stored before the container switch so a refresh during display targets this
        // user.
        this.foundUid = userInfo.uid;
        showFoundContainer();
        foundHeadIcon.showAvatar(userInfo);

        foundGender.setVisibility(VISIBLE);
        if (userInfo.isMale()) {
            foundGender.setImageResource(R.drawable.gender_boy_with_background);
        } else if (userInfo.isFemale()) {
            foundGender.setImageResource(R.drawable.gender_girl_with_background);
        } else {
            foundGender.setVisibility(GONE);
        }
        foundName.setText(userInfo.nickname);

        // The age and area line is built the same way as in showScanDialog: a zero age is left out
        // and only the area is shown.
        String ageStr = userInfo.age == 0 ? "" : userInfo.age + "岁 / ";
        String areaStr = LocationUtil.joinArea(userInfo.area.province, userInfo.area.city);
        foundAgeAndArea.setText(ageStr + areaStr);

        foundHeadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoView.show(getContext(), 3, userInfo.uid);
            }
        });

        // Binding last means the follow buttons reflect ConcernManager's state at the moment the
        // result is shown.
        bindFollowButton(userInfo.uid, foundAddButton, foundFocusedButton);
    }
    
    private QrCodeTask qrCodeTask;

    final void generateQrCode() {
        qrCodeTask = new QrCodeTask();
        // The QR content is the link string with the logged-in uid appended, read at call time, so
        // a different login produces a different code.
        qrCodeTask.execute(new String[] { "http://app.example?uid=" + LoginUserStore.getUid() });
    }
    
    /**
     * Supplied by the host through setFriendView; the entry buttons and addFriend reach the plugin
     * pages, the fragment manager and the focus list through it.
     */
    private FriendView friendView;
    
    public void setFriendView(FriendView fragmentView) {
        this.friendView = fragmentView;
    }
}

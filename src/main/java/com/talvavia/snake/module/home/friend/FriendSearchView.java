/*
 * Builds a friend-adding panel with three mutually exclusive containers (add options, found user,
 * not found), a user-ID search box, and a QR code of the user's invite link with their avatar in
 * the middle. An editor action posts a message to a main-looper handler, and handleMessage passes
 * the text to searchUser, whose callback switches containers and binds the found user's buttons to
 * sendFriendRequest. showPanel fills in the user name and starts a QrCodeTask, which encodes the
 * link in the background, loads the avatar, decorates and merges it on an executor, then posts the
 * result back. The host must call setFriendView before the invite buttons or addFriend are used.
 * The context must be an Activity for scanning and a HomeActivity for addFriend.
 */
package com.talvavia.snake.module.home.friend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.thread.ExecutorServiceFactory;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.rank.RankDataManager;
import com.talvavia.snake.module.net.api.FriendApi;
import com.talvavia.snake.module.net.handler.friend.AddFriendHandler;
import com.talvavia.snake.module.net.handler.friend.SearchUserHandler;
import com.talvavia.snake.module.net.handler.friend.SendRequestHandler;
import com.talvavia.snake.module.user.UserSession;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.zxing.activity.CaptureActivity;
import com.talvavia.snake.zxing.encoding.QrCodeEncoder;

/*
 * 添加好友页
 * */
public class FriendSearchView extends FrameLayout implements Handler.Callback {
    /**
     * Null until setFriendView is called, yet the invite buttons and addFriend dereference it
     * directly, so it must be set before either is used.
     */
    private FriendPanelListener listener;
    /**
     * Holds the task that shareInviteLink executes; showPanel replaces it on each call because an
     * AsyncTask instance can run only once.
     */
    private QrCodeTask qrCodeTask;
    /**
     * Bound to the main looper, so searches and the merged QR bitmap are always handled on the UI
     * thread even when posted from worker threads.
     */
    Handler handler;
    private View unexistContainer; // 没有搜索到
    private View foundContainer; // 搜索到
    private View addContainer; // 添加方式
    private EditText searchInput; //输入输入框
    private HeadIconView foundHeadIcon; //搜好头像
    private ImageView foundGender; // 搜到性别
    private TextView foundName; // 搜到名字
    private View inputClear; // 清空输入
    private TextView foundAddButton; // 搜到添加
    private TextView userName; // 自己号码
    private QrCodeEncoder qrCodeEncoder; // 生成二维码
    /**
     * Both timestamps start at 0, so the first search and first request always pass the 5000 ms
     * gate; they are set only on success, so failed attempts start no cooldown.
     */
    private long lastSearchTime = 0l; // 上次搜索时间
    private long lastAddTime = 0l; // 上次添加好友时间

    /**
     * All three constructors create the handler before initViews, because the input listeners
     * registered there capture it.
     */
    public FriendSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper(), this);
        initViews();
    }

    public FriendSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper(), this);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FriendSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        handler = new Handler(Looper.getMainLooper(), this);
        initViews();
    }

    /**
     * 发送好友申请
     */
    private void sendFriendRequest(final UserInfo userInfo) {
        // Cooldown check, e.g. a request that succeeded at t=10000 blocks one at t=13000 (3000 <
        // 5000) but allows one at t=15000.
        if (System.currentTimeMillis() - lastAddTime < 5000) {
            ToastUtil.show("添加好友太频繁，稍后再试");
            return;
        }
        // The loading dialog is dismissed in both callbacks, so it never outlives the request.
        final DialogManager loadingDialog = new DialogManager();
        loadingDialog.show(getContext(), null, true);
        FriendApi.sendFriendRequest(userInfo.uid, new SendRequestHandler.SendRequestCallback() {
            @Override
            public void onSuccess() {
                lastAddTime = System.currentTimeMillis();
                loadingDialog.dismiss();
                ToastUtil.show("请求成功发送");
            }

            @Override
            public void onFail(@NonNull String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 通过ID搜索
     *
     * @param uid
     */
    private void searchUser(@NonNull String uid) {
        // 去除空格
        uid = uid.replaceAll(" ", "");
        uid = uid.replaceAll("   ", "");

        // Input made only of spaces, e.g. "  ", becomes empty and returns silently, with no toast,
        // no dialog and no cooldown.
        if (uid.isEmpty()) {
            return;
        }
        // Same 5-second cooldown as friend requests, measured from the last successful search.
        if (System.currentTimeMillis() - lastSearchTime < 5000) {
            ToastUtil.show("搜索太频繁，稍后再试");
            return;
        }
        final DialogManager loadingDialog = new DialogManager();
        loadingDialog.show(getContext(), null, true);
        FriendApi.searchUser(uid, new SearchUserHandler.SearchUserCallback() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The cooldown restarts only on success, so a failed lookup can be retried at
                // once.
                lastSearchTime = System.currentTimeMillis();
                loadingDialog.dismiss();
                // Switches panels before filling them; the found views are reused across searches,
                // so every field is overwritten below.
                showFound(); // 显示已查到的
                foundHeadIcon.showAvatar(userInfo.avatar);
                // Visibility is reset first because an earlier result with neither gender may have
                // hidden the icon.
                foundGender.setVisibility(View.VISIBLE);
                if (userInfo.isMale()) {
                    foundGender.setImageResource(R.drawable.gender_boy_with_background);
                } else if (userInfo.isFemale()) {
                    foundGender.setImageResource(R.drawable.gender_girl_with_background);
                } else {
                    foundGender.setVisibility(View.GONE);
                }

                foundName.setText(userInfo.nickname);
                // Both click listeners are rebound on every successful search so they capture this
                // result's userInfo rather than an earlier one.
                foundAddButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFriendRequest(userInfo);
                    }
                });
                foundHeadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RankDataManager.getInstance().showUserInfo(getContext(), userInfo.uid);
                    }
                });
            }

            @Override
            public void onFail(String msg, JsonObject errObj) {
                loadingDialog.dismiss();
                // errObj may be null, so the code field is read only when present; any other
                // failure shows the server message and falls back to the add panel.
                if (errObj != null && errObj.has("code") && errObj.get("code").getAsInt() == 500) {
                    // 该账号不存在
                    showNotFound();
                } else {
                    ToastUtil.show(msg);
                    showAddPanel(); // 展示添加好友面板
                }
            }
        });
    }

    /***********************************  初始化  ***********************************/

    private void initViews() {

        // Inflates into this view itself, so the findViewById lookups below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.friend_search_view, this);

        unexistContainer = findViewById(R.id.friend_search_unexist_container);
        foundContainer = findViewById(R.id.friend_search_found_container);
        addContainer = findViewById(R.id.friend_search_add_container);

        // The containers must be looked up first, because the listeners and showAddPanel below
        // toggle them.
        initInputViews();
        bindAddButtons();
        initQrCode();

        showAddPanel(); // 初始为添加好友
    }

    // 输入框相关
    private void initInputViews() {
        searchInput = (EditText) findViewById(R.id.friend_search_input);
        foundHeadIcon = (HeadIconView) findViewById(R.id.friend_search_found_head_icon);
        foundGender = (ImageView) findViewById(R.id.friend_search_found_gender);
        foundName = (TextView) findViewById(R.id.friend_search_found_name);
        inputClear = findViewById(R.id.friend_search_input_clear);
        foundAddButton = (TextView) findViewById(R.id.friend_search_found_add);

        // Each editor action, whatever its actionId, queues a what=1 message carrying the current
        // text. Returning false leaves the default IME handling in place.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i("222", "onEditorAction: actionId = " + actionId + "  event = " + event);
                Editable editable = searchInput.getText();
                Message message = Message.obtain(handler, 1, editable.toString());
                handler.sendMessage(message);
                // Blank text still sends the message, but searchUser returns early on it, so the
                // visible effect is only the return to the add panel.
                if (editable.toString().trim().isEmpty()) {
                    showAddPanel();
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear button and returns to the add panel whenever the text becomes
                // blank, including after the clear button empties it.
                inputClear.setVisibility(s.toString().trim().isEmpty() ? GONE : VISIBLE);
                if (s.toString().trim().isEmpty()) {
                    showAddPanel();
                }
            }
        });
        findViewById(R.id.friend_search_found_close).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showAddPanel();
            }
        });

        inputClear.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clearing the text triggers afterTextChanged above, which hides this button and
                // shows the add panel.
                searchInput.setText("");
            }
        });
    }

    // 生成二维码
    private void initQrCode() {
        userName = (TextView) findViewById(R.id.friend_search_user_name);
        // Encodes square codes 142 dp wide with no margin; the encoder is reused by every
        // QrCodeTask.
        qrCodeEncoder = new QrCodeEncoder.Builder()
                .backgroundColor(((0xffffff)))
                .foregroundColor(android.graphics.Color.BLACK)
                .margin(0)
                .width(DensityUtil.dpToPx(getContext(), 142))
                .height(DensityUtil.dpToPx(getContext(), 142))
                .build();
    }

    // 添加好友相关按钮
    private void bindAddButtons() {
        // Casts the context to Activity, so the view must sit inside one. The scan result returns
        // to that activity's onActivityResult with request code 103, not to this view.
        findViewById(R.id.friend_search_add_scan).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 103);
            }
        });

        // Both invite buttons only forward to the listener, so they require setFriendView to have
        // been called.
        findViewById(R.id.friend_search_add_wechat).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.inviteFromWechat();
            }
        });

        findViewById(R.id.friend_search_add_qq).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.inviteFromQq();
            }
        });
    }

    /***********************************  控制显示  ***********************************/
    // 添加好友面板
    private void showAddPanel() {
        // Each show method returns early if its own container is already visible, leaving the
        // other two untouched; otherwise it shows that container and hides the rest.
        if (addContainer.getVisibility() == VISIBLE) {
            return;
        }
        addContainer.setVisibility(VISIBLE);
        foundContainer.setVisibility(GONE);
        unexistContainer.setVisibility(GONE);
    }

    // 查不到账户
    private void showNotFound() {
        if (unexistContainer.getVisibility() == VISIBLE) {
            return;
        }
        addContainer.setVisibility(GONE);
        unexistContainer.setVisibility(VISIBLE);
        foundContainer.setVisibility(GONE);
    }

    /**
     * 查找到的用户
     */
    private void showFound() {
        if (foundContainer.getVisibility() == VISIBLE) {
            return;
        }

        addContainer.setVisibility(GONE);
        foundContainer.setVisibility(VISIBLE);
        unexistContainer.setVisibility(GONE);
    }

    // 生成邀请链接二维码
    final void shareInviteLink() {
        // Runs the current task with an invite URL built from the session uid; a second execute on
        // the same instance would throw, which is why showPanel supplies a new task each time.
        qrCodeTask.execute("http://invite.example?uid=" + UserSession.getUid());
    }

    /**
     * doInBackground encodes the URL off the main thread, then onPostExecute on the main thread
     * hands the bitmap to showQrCode, which loads the avatar and merges it in.
     */
    class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        private QrCodeTask() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return createQrCode(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showQrCode(bitmap);
        }

        /**
         * Returns null for a null QR code and the QR unchanged when the icon is null or either
         * bitmap has zero size; otherwise it returns a new bitmap, or null if drawing throws.
         */
        private Bitmap mergeBitmaps(Bitmap qrBitmap, Bitmap iconBitmap) {
            if (qrBitmap == null) {
                return null;
            }

            if (iconBitmap == null) {
                return qrBitmap;
            }

            int qrBitmapWidth = qrBitmap.getWidth();
            int qrBitmapHeight = qrBitmap.getHeight();
            int iconBitmapWidth = iconBitmap.getWidth();
            int iconBitmapHeight = iconBitmap.getHeight();

            if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
                return qrBitmap;
            }

            if (iconBitmapWidth == 0 || iconBitmapHeight == 0) {
                return qrBitmap;
            }

            // 图标占二维码宽度的五分之一
            float scaleWidth = qrBitmapWidth / 5.0f / iconBitmapWidth;
            // Uniform scale that sizes the icon to a fifth of the QR width, e.g. QR 400 px and
            // icon 100 px gives 400/5/100 = 0.8, so the icon is drawn 80 px wide.
            float scaleHeight = scaleWidth;

            Bitmap newBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(qrBitmap, 0, 0, null);
                // Scaling about the QR centre keeps the centred icon centred: with the numbers
                // above, x = (400-100)/2 = 150 maps to 200+(150-200)*0.8 = 160, and the icon spans
                // 160 to 240.
                canvas.scale(scaleWidth, scaleHeight, qrBitmapWidth / 2, qrBitmapHeight / 2);
                canvas.drawBitmap(iconBitmap,
                        (qrBitmapWidth - iconBitmapWidth) / 2,
                        (qrBitmapHeight - iconBitmapHeight) / 2,
                        null);

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            } catch (Exception e) {
                e.getStackTrace();
                newBitmap = null;
            }
            return newBitmap;
        }

        /**
         * Called on the loaded avatar, not on the QR code. It rounds the avatar's corners and
         * insets it on a white rounded card of the same size, and returns the input unchanged if
         * any step throws.
         */
        final Bitmap decorateQrCode(Bitmap qrBitmap) {

            try {

                //画背景配置底色
                Bitmap bgBitmap = Bitmap.createBitmap(qrBitmap.getWidth(), qrBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bgCanvas = new Canvas(bgBitmap);
                bgCanvas.drawColor(Color.parseColor("#ebecf4"));
                // The light fill shows through any transparent pixels of the avatar.
                bgCanvas.drawBitmap(qrBitmap, 0, 0, null);

                //圆角遮罩
                Bitmap roundCornerBitmap = Bitmap.createBitmap(qrBitmap.getWidth(), qrBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas roundCornerCanvas = new Canvas(roundCornerBitmap);
                Paint paint = new Paint();

                //圆角
                final float roundPX = DensityUtil.dpToPx(getContext(),10);
                final RectF rectF = new RectF(new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()));

                paint.setAntiAlias(true);// 设置画笔无锯齿
                // 绘制圆角
                roundCornerCanvas.drawRoundRect(rectF, roundPX, roundPX, paint);
                // SRC_IN keeps the background's pixels only where the rounded rectangle was drawn,
                // clipping the corners at a 10 dp radius.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
                roundCornerCanvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), paint);



                Bitmap newBitmap = Bitmap.createBitmap(qrBitmap.getWidth(), qrBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(newBitmap);
                Paint newPaint = new Paint();
                final float newRoundPx = DensityUtil.dpToPx(getContext(),10);
                newPaint.setAntiAlias(true);
                newPaint.setColor(Color.WHITE);
                // A white rounded card fills the full size, and the clipped image is drawn into
                // the central 85% of it. For 200 px the inset is 200*0.15/2 = 15 px per side (15
                // to 185), leaving a white rounded border.
                newCanvas.drawRoundRect(new RectF(new Rect(0, 0, newBitmap.getWidth(), bgBitmap.getHeight())), newRoundPx, newRoundPx, newPaint);
                //裁切区域
                newCanvas.drawBitmap(roundCornerBitmap, new Rect(0, 0, roundCornerBitmap.getWidth(), roundCornerBitmap.getHeight()), new RectF(roundCornerBitmap.getWidth() * (1 - 0.85f) / 2, roundCornerBitmap.getHeight() * (1 - 0.85f) / 2
                        , roundCornerBitmap.getWidth() * (0.5f + 0.85f / 2), roundCornerBitmap.getHeight() * (0.5f + 0.85f / 2)), null);

                // The input is replaced only if every drawing step succeeded.
                qrBitmap = newBitmap;
            } catch (Exception e) {
            }
            return qrBitmap;
        }

        /**
         * Looks up the QR ImageView on each call and touches the view, so callers must be on the
         * main thread.
         */
        final void setQrBitmap(Bitmap qrBitmap) {
            ((ImageView) findViewById(R.id.friend_search_user_QRcode)).setImageBitmap(qrBitmap);
        }

        /**
         * Only the first argument is encoded; this runs on the AsyncTask worker thread.
         */
        protected Bitmap createQrCode(String... urls) {
            String url = urls[0];
            Bitmap bitmap = qrCodeEncoder.encode(url);

            return bitmap;
        }

        /**
         * If the avatar fails or is cancelled, the plain QR code is shown. On success the
         * decoration and merge run on a shared executor thread, and the result is posted through
         * the main-looper handler to be displayed.
         */
        protected void showQrCode(final Bitmap qrBitmap) {

            final String iconUrl = UserSession.getAvatarUrl();

            ImageLoader.loadImage(iconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    setQrBitmap(qrBitmap);
                }

                @Override
                public void onLoadingComplete(final String s, final View view, final Bitmap loadedImage) {
                    // Bitmap drawing is moved off the image loader's callback thread, so the
                    // handler post below is what brings the result back to the UI thread.
                    ExecutorServiceFactory.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap newBitmap = mergeBitmaps(qrBitmap, decorateQrCode(loadedImage));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setQrBitmap(newBitmap);
                                }
                            });

                        }
                    });

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    setQrBitmap(qrBitmap);
                }
            });

        }
    }


    /**
     * Sets the user name at once and starts the QR code 500 ms later. Each call creates its own
     * task, so repeated calls never run one instance twice.
     */
    public void showPanel() {

        userName.setText(UserSession.getUserName());

        final QrCodeTask task = new QrCodeTask();
        qrCodeTask = task;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reassigns before running, so each delayed run executes the task created by its
                // own call even if a later showPanel has already replaced the field, e.g. two
                // quick calls run task1 and then task2.
                qrCodeTask = task;
                shareInviteLink();
            }
        }, 500l);
    }

    public void onHide(){
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles what=1 only when no other what=1 message is still queued, so if several are
        // pending only the last one searches. Returns false for every other message.
        if (msg.what == 1 && !handler.hasMessages(1)) {
            searchUser((String) msg.obj);
            return true;
        }

        return false;
    }

    /**
     * Must be called before the invite buttons or addFriend are used, since both dereference the
     * listener without a null check.
     */
    public void setFriendView(FriendPanelListener listener) {
        this.listener = listener;
    }

    /***********************************  添加好友  ***********************************/


    public void addFriend(final String friendId) {
        // Unlike searches and requests, accepting a friend has no cooldown; the dialog is
        // dismissed on both outcomes.
        final DialogManager loadingDialog = new DialogManager();
        loadingDialog.show(getContext(), null, true);
        FriendApi.addFriend(friendId, new AddFriendHandler.AddFriendCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                loadingDialog.dismiss();
                // Updates the local friend list, the friend mark and the pending requests before
                // any refresh, so the refreshed pages read the new state.
                FriendManager.getInstance().addFriend(userInfo);
                FriendManager.getInstance().markFriend(friendId);
                FriendRequestManager.getInstance().removeRequest(userInfo.uid);
                // Relies on the listener's friendPage and requestPage being set, and the final
                // cast requires the context to be a HomeActivity.
                listener.showFriendPage();
                listener.friendPage.refresh();
                listener.refreshFriendRequests();
                listener.requestPage.refresh();
                ((HomeActivity) getContext()).refreshHomeView();
                ToastUtil.show("添加成功");
            }

            @Override
            public void onFail(@NonNull String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });
    }


}

/*
 * Builds share images for the game and hands them to the ShareHelper library; it also runs text
 * shares that copy a link and open an external client. ShareBuilder collects values into a
 * ShareParams. shareWithProgress renders from those params: it first makes a QR code off the main
 * thread in QrCodeTask, then picks a bitmap by shareType. That bitmap is drawn on a Canvas over a
 * drawable, captured from an inflated layout through getViewBitmap, or loaded from a URL. The
 * result is saved to one fixed file name, and both the path and the bitmap go on the ShareRequest
 * before ShareHelper.share runs.
 */
package com.talvavia.snake.lib.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welib.share.ShareHelper;
import com.welib.share.ShareListener;
import com.welib.share.ShareRequest;
import com.talvavia.scanlib.zxing.encode.QrCodeEncoder;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.ShareConfig;
import com.talvavia.snake.helper.dialog.ui.ShareJumpDialog;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.screen.ClipboardUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.rank.RankGameShareInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.game.ui.GameOverShareImgView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareUtil {

    private final static String TAG = ShareUtil.class.getSimpleName();
    /**
     * Static, so it is shared by every share started through this class; shareWithProgress clears
     * it at the start and sets it once a rendered bitmap is delivered.
     */
    private static boolean callbackReceived = false;


    /**
     * Fluent holder for share values: each setter writes one field of its ShareParams and returns
     * this, so calls can be chained. The same params object is later passed to shareWithProgress,
     * which reads it and also mutates it.
     */
    public static class ShareBuilder {
        private ShareParams params = new ShareParams();

        public ShareParams getParams() {
            return params;
        }

        public ShareBuilder setRankRatio(float rankRatio) {
            params.rankRatio = rankRatio;
            return this;
        }

        public ShareBuilder setScore(int score) {
            params.score = score;
            return this;
        }

        public ShareBuilder setImageUrl(String imageUrl) {
            params.imageUrl = imageUrl;
            return this;
        }


        public ShareBuilder setMvp(boolean is_mvp) {
            params.isMvp = is_mvp;
            return this;
        }


        /**
         * Lets callers check for a QR target before sharing; the value is handed unchanged to
         * QrCodeTask as the text to encode.
         */
        public boolean isQrUrlEmpty() {
            return TextUtils.isEmpty(params.qrUrl);
        }


        public ShareBuilder setOpponentName(String opponentName) {
            params.opponentName = opponentName;
            return this;
        }


        public ShareBuilder setKill(int kill) {
            params.kill = kill;
            return this;
        }

        public ShareBuilder setPercent(String percent) {
            params.percent = percent;
            return this;
        }

        public ShareBuilder setComboMax(int comboMax) {
            params.comboMax = comboMax;
            return this;
        }

        public ShareBuilder setQrUrl(String qrUrl) {
            params.qrUrl = qrUrl;
            return this;
        }

        public ShareBuilder setGold(int gold) {
            params.gold = gold;
            return this;
        }

        public ShareBuilder setTeamRank(int teamRank) {
            params.teamRank = teamRank;
            return this;
        }

        /**
         * 分享类型
         */
        public ShareBuilder setShareType(int shareType) {
            params.shareType = shareType;
            return this;
        }

        public ShareBuilder setRankIndex(int rankIndex) {
            params.rankIndex = rankIndex;
            return this;
        }

        public ShareBuilder setIncome(int income) {
            params.income = income;
            return this;
        }

        public ShareBuilder setQrBackColor(int qrBackColor) {
            params.qrBackColor = qrBackColor;
            return this;
        }

        /**
         * Inner (non-static) class, so each instance belongs to one ShareBuilder; ShareUtil reads
         * the private fields directly because they are nested in the same top-level class.
         * qrBitmap is not set by the builder; renderShareImage fills it once the QR code is ready.
         */
        public class ShareParams {
            private int score;
            private String imageUrl;
            Bitmap qrBitmap;
            private boolean isMvp;
            private int kill;
            private String opponentName;
            private String percent;
            private int comboMax;
            private String qrUrl;
            private int gold;
            private int teamRank;
            private int rankType;
            private int shareType;

            private int income;

            private int rankIndex;
            private float rankRatio;

            /**
             * QR defaults used unless shareType 4 overrides them in shareWithProgress: an
             * alpha-zero background, an opaque foreground, and a 138x138 pixel size passed to the
             * encoder.
             */
            private int qrBackColor = 0x00FFFFFF;
            private int qrFrontColor = 0xff000000;
            private int qrWidth = 138;
            private int qrHeight = 138;

            ShareParams() {
            }
        }
    }

    /**
     * Measures the view at exactly width by height, lays it out at the origin and draws it into a
     * new RGB_565 bitmap, which has no alpha channel. Unlike getViewBitmap it does not use the
     * drawing cache, so makeLifeShareBitmap uses it as the fallback when the cache yields nothing.
     */
    public static Bitmap createBitmapFromView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Copies a random configured title plus the link to the clipboard, then shows a dialog whose
     * confirm button launches the external client by package name; the user pastes the text there.
     */
    public static void shareToQQ(Activity act, ShareContent content) {
        final String url = content.url;
        String text = ConfigManager.getInstance().getRandomShareTitle() + url;
        ClipboardUtil.copy(act, text);
        ShareJumpDialog.createBuilder(act).setContent(text)
                .setSureText("去QQ分享")
                .setSureListener((v) -> openQqClient(act, v))
                .show();
    }

    /**
     * Single-step hand-off used for both the QR code and the final share image; QrCodeTask never
     * passes null, but renderShareImage may pass null when no image was built.
     */
    interface BitmapCallback {
        void onBitmapReady(@NonNull Bitmap bitmap);
    }

    /**
     * 分享的入口
     */
    public static void shareWithProgress(final Context context, final ShareRequest.Builder builder, final ShareBuilder.ShareParams params, final ShareListener shareListener) {
        // Shown only if rendering is slow; the dialog instance is captured by both the delayed
        // task and the render callback, so the callback can dismiss it whether or not it has
        // appeared yet.
        final DialogManager dialog = new DialogManager();
        // One-element array so the anonymous classes can write it; it belongs to this call, so a
        // delivery from an earlier share cannot suppress this share's dialog.
        final boolean[] delivered = {false};
        // Reset before rendering starts. The delayed check below reads the per-share flag, so it
        // only sees a delivery from this share.
        callbackReceived = false;
        // Runs 500 ms later; if the image has already arrived, the dialog is never shown. If it
        // arrives after the dialog appears, the callback's dismiss closes it.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!delivered[0]) {
                    dialog.show(context, "", true);
                }
            }
        }, 500L);

        // Must happen before renderShareImage, because generateQrCode reads these fields when
        // building the encoder. The change is written into params, so reusing the same params
        // object keeps the 124x124 colours for later shares.
        if (params.shareType == 4) {
            //分享用的二维码 透明的
            params.qrBackColor = Color.parseColor("#00000000");
            params.qrFrontColor = Color.parseColor("#4d4d4d");
            params.qrWidth = 124;
            params.qrHeight = 124;
        }
        renderShareImage(context, params, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                delivered[0] = true;
                callbackReceived = true;
                dialog.dismiss();

                // A null bitmap means the shareType matched no branch in renderShareImage, or a
                // loader callback delivered none; for example shareType 7 leaves shareBitmap null
                // and ends here with a toast.
                if (bitmap == null) {
                    ToastUtil.show("分享图片异常");
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    // Written to a fixed name, so each share overwrites the previous file; if
                    // saving fails, saveBitmap returns "" and that empty path is still put on the
                    // request.
                    String path = saveBitmap(bitmap, "share.jpg");
                    paths.add(path);
                    builder.setSceneType(2).setBitmap(bitmap).setImagePath(path).setImagePaths(paths);
                    ShareHelper.share(builder.build(), shareListener);
                }
            }
        });
    }

    /**
     * 先生成二维码，再按分享类型生成分享图
     */
    private static void renderShareImage(final Context context, final ShareBuilder.ShareParams params, final BitmapCallback callback) {
        // The QR code is generated first for every type, including 5 and 6, so params.qrBitmap is
        // set before the chosen renderer or image loader runs.
        generateQrCode(params, new BitmapCallback() {
            @Override
            public void onBitmapReady(@NonNull Bitmap bitmap) {
                Bitmap shareBitmap = null;
                params.qrBitmap = bitmap;
                // Types 0 to 4 and 10 build the bitmap synchronously and fall through to the
                // callback below; types 5 and 6 hand the callback to an asynchronous image load
                // and return so it is not invoked twice.
                if (params.shareType == 0) {
                    shareBitmap = makeScoreBitmap(params.score, params.opponentName, params.qrBitmap);
                } else if (params.shareType == 1) {
                    shareBitmap = makeRankBitmap(params.score, params.rankType, params.teamRank, params.qrBitmap);
                } else if (params.shareType == 2 || params.shareType == 10) {
                    boolean isPhb = params.shareType == 10;
                    shareBitmap = makeGameOverBitmap(context, params.score, params.teamRank, params.percent, params.isMvp, params.qrBitmap, isPhb);
                } else if (params.shareType == 3) {
                    shareBitmap = makeRobCoinBitmap(context, params);
                } else if (params.shareType == 4) {
                    shareBitmap = makeLifeShareBitmap(context, params);
                } else if (params.shareType == 5) {
                    loadShareImageFromContext(context, params, callback);
                    return;
                } else if (params.shareType == 6) {
                    loadShareImage(params, callback);
                    return;
                }
                // shareWithProgress always passes a callback, but the check keeps other callers
                // from failing when they pass none.
                if (callback != null) {
                    callback.onBitmapReady(shareBitmap);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    private static void loadShareImage(final ShareBuilder.ShareParams params, final BitmapCallback callback) {
        // Loads imageUrl and hands the result to BottomRightOverlayCallback together with params,
        // which by now carries qrBitmap, so the overlay callback is the one that eventually calls
        // callback.
        ImageLoader.loadBitmapWithCallback(params.imageUrl, new BottomRightOverlayCallback(callback, params));
    }

    /**
     * 加载图片
     */
    private static void loadShareImageFromContext(Context context, final ShareBuilder.ShareParams params, final BitmapCallback callback) {
        // Same as loadShareImage except the result goes through TopLeftOverlayCallback; the
        // context argument is not passed on.
        ImageLoader.loadBitmapWithCallback(params.imageUrl, new TopLeftOverlayCallback(callback, params));
    }

    private static void generateQrCode(ShareBuilder.ShareParams params, final @NonNull BitmapCallback callback) {
        // Colours and size come from params at call time, which is why shareWithProgress adjusts
        // them for type 4 before rendering.
        QrCodeTask qrCodeTask = new QrCodeTask(callback, params.qrBackColor, params.qrFrontColor, params.qrWidth, params.qrHeight);
        qrCodeTask.execute(params.qrUrl);
    }

    /**
     * Encodes the first string argument in doInBackground on a worker thread and delivers the
     * bitmap on the main thread in onPostExecute, so every renderer and canvas draw afterwards
     * runs on the main thread.
     */
    private static class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        private QrCodeEncoder qrGenerator;
        private BitmapCallback callback;

        public QrCodeTask(BitmapCallback callback, int backColor, int frontColor, int weight, int height) {
            this.callback = callback;
            // Zero margin makes the QR modules fill the requested width and height, which the
            // share layouts place into fixed boxes.
            this.qrGenerator = new QrCodeEncoder.QrCodeBuilder()
                    .setBackColor(backColor)
                    .setFrontColor(frontColor)
                    .setMargin(0)
                    .setWidth(weight)
                    .setHeight(height)
                    .build();
        }

        @Override
        protected void onPostExecute(Bitmap bitmaps) {
            deliverResult(bitmaps);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return generateBitmap(urls);
        }

        protected void deliverResult(Bitmap bitmap) {
            // A failed encode is replaced by a 1x1 bitmap so the @NonNull contract of
            // onBitmapReady holds and rendering goes on without a QR code instead of stopping.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
            callback.onBitmapReady(bitmap);
        }

        protected Bitmap generateBitmap(String... urls) {
            return qrGenerator.generate(urls[0]);
        }
    }


    /**
     * 设置得分bitmap
     */
    private static Bitmap makeScoreBitmap(int gameScore, String opponentName, Bitmap qrcodeBitmap) {
        // Only used to carry the QR box's left edge into its right edge in the Rect expression
        // below.
        int width = 0;

        Log.i(TAG, "makeBitmapShowScore: ");
        Bitmap resPic = ImageLoader.loadResourceBitmap(R.drawable.show_score);
        Bitmap bitmap = Bitmap.createBitmap(resPic.getWidth(), resPic.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(resPic, 0, 0, null);


        // Places the QR code in a 150x150 box starting 74 px left of centre at y 263; on a 750 px
        // wide background this gives left 301, right 451, top 263, bottom 413.
        Rect rect = new Rect(width = canvas.getWidth() / 2 - 74, 263, width + 150, 413);
        canvas.drawBitmap(qrcodeBitmap, null, rect, null);

        Paint paintScore = new Paint();
        paintScore.setAntiAlias(true);
        paintScore.setColor(Color.parseColor("#ff5758"));
        paintScore.setTextAlign(Paint.Align.CENTER);
        paintScore.setTextSize(24);//设置字体大小
        int upTextX = canvas.getWidth() / 2;
        // Vertical positions scale with a 1334 px reference height: on a 1334 px tall background
        // this line sits at y 330, the score at 420 and the opponent line at 500.
        int upTextY = canvas.getHeight() * 330 / 1334;
        canvas.drawText("我的得分是", upTextX, upTextY, paintScore);

        int centerTextY = canvas.getHeight() * 500 / 1334;
        // The opponent line is drawn only when a name is given; null or empty skips it.
        if (!TextUtils.isEmpty(opponentName)) {
            paintScore.setTextSize(22);
            canvas.drawText("打败了" + opponentName + "的玩家", upTextX, centerTextY, paintScore);
        }

        // Size and bold typeface are set after the smaller lines are drawn, so only the score
        // number uses them.
        paintScore.setTextSize(38);
        paintScore.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        int scoreY = canvas.getHeight() * 420 / 1334;
        canvas.drawText(gameScore + "", upTextX, scoreY, paintScore);
        return bitmap;
    }

    private static Bitmap makeRankBitmap(int score, int rankType, int teamRank, Bitmap qrcodeBitmap) {
        int width = 0;

        Log.i(TAG, "makeBitmapShowRank: " + score + "   " + rankType + "  " + teamRank);
        Bitmap resPic = ImageLoader.loadResourceBitmap(R.drawable.show_score);
        Bitmap bitmap = Bitmap.createBitmap(resPic.getWidth(), resPic.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(resPic, 0, 0, null);

        Bitmap bitmapRank;
        // Only rankType 2 selects the limit badge; any other value, including the default 0,
        // selects the other badge.
        if (rankType == 2) {
            bitmapRank = ImageLoader.loadResourceBitmap(R.drawable.share_limit_rank);
        } else {
            bitmapRank = ImageLoader.loadResourceBitmap(R.drawable.share_unlimit_rank);
        }
        // Centred horizontally; the top edge is a fifth of the canvas height plus a quarter of the
        // badge height.
        canvas.drawBitmap(bitmapRank, canvas.getWidth() / 2 - bitmapRank.getWidth() / 2, canvas.getHeight() / 5 + bitmapRank.getHeight() / 4, null);

        Bitmap display_bitmap;

        // teamRank 1 to 6 pick the matching display drawable, and any other value falls back to
        // display_6; each is scaled by 0.5 on both axes before drawing.
        if (teamRank == 1) {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_1);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        } else if (teamRank == 2) {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_2);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        } else if (teamRank == 3) {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_3);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        } else if (teamRank == 4) {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_4);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        } else if (teamRank == 5) {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_5);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        } else if (teamRank == 6) {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_6);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        } else {
            Bitmap display = ImageLoader.loadResourceBitmap(R.drawable.display_6);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            display_bitmap = Bitmap.createBitmap(display, 0, 0, display.getWidth(), display.getHeight(), matrix, true);
        }
        // Drawn 37 px right of centre at a fixed y of 148, independent of the background size.
        canvas.drawBitmap(display_bitmap, canvas.getWidth() / 2 + 37, (float) (148), null);

        // Same 150x150 QR box as in makeScoreBitmap.
        Rect rect = new Rect(width = canvas.getWidth() / 2 - 74, 263, width + 150, 413);
        canvas.drawBitmap(qrcodeBitmap, null, rect, null);

        Paint paintScore = new Paint();
        paintScore.setAntiAlias(true);
        paintScore.setTextAlign(Paint.Align.CENTER);
        paintScore.setColor(Color.parseColor("#ff5758"));
        paintScore.setTextSize(23);//设置字体大小
        // With a 1334 px tall background the label sits at y 420 and the score below it at y 520.
        int scoreY = canvas.getHeight() * 420 / 1334;
        canvas.drawText("我的得分是", canvas.getWidth() / 2, scoreY, paintScore);

        paintScore.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paintScore.setTextSize(34);
        int yy = canvas.getHeight() * 520 / 1334;
        canvas.drawText("" + score, canvas.getWidth() / 2, yy, paintScore);

        return bitmap;
    }


    /**
     * 游戏结束分享界面
     */
    private static Bitmap makeGameOverBitmap(Context context, int score, int rank, String percent, boolean isMax, Bitmap qrcodeBitmap, boolean isPhb) {
        Log.i(TAG, "makeBitmapShowRank: " + score + "  " + rank);
        // Packs the arguments into the entity GameOverShareImgView expects; score is stored as
        // length and isMax as isMvp.
        RankGameShareInfo rankGameShareInfo = new RankGameShareInfo();
        rankGameShareInfo.teamRank = rank;
        rankGameShareInfo.length = score;
        rankGameShareInfo.percent = percent;
        rankGameShareInfo.isMvp = isMax;
        GameOverShareImgView gameOverShareImgView = new GameOverShareImgView(context, qrcodeBitmap, rankGameShareInfo, isPhb);
        return gameOverShareImgView.getBitmapFromView();
    }


    /**
     * 根据自己rank分段决定背景图
     */
    private static Bitmap makeRobCoinBitmap(Context context, ShareBuilder.ShareParams params) {
        // Inflated without a parent, so its size comes only from the exact measure in
        // getViewBitmap below.
        View view = LayoutInflater.from(context).inflate(R.layout.robcoin_share_layout, null, false);
        HeadIconView headIconView = (HeadIconView) view.findViewById(R.id.header_icon);
        ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_title_bg);
        TextView tv_rank = (TextView) view.findViewById(R.id.tv_rank_title);
        TextView uesr_name = (TextView) view.findViewById(R.id.tv_uesr_name);
        TextView tv_gold_count = (TextView) view.findViewById(R.id.tv_income);
        ImageView iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        // The background image and title text both come from RobCoinHelper using the rank index
        // and ratio; setImageFromCache is used because the view is captured right after this
        // method, so there is no later chance to show an image that loads afterwards.
        String bg = RobCoinHelper.getTitleBgUrl(params.rankIndex, params.rankRatio);
        ImageLoader.setImageFromCache(bg, iv_bg);
        tv_rank.setText(RobCoinHelper.getTitleName(params.rankIndex, params.rankRatio));
        headIconView.showSelfAvatar();
        uesr_name.setText(LoginUserStore.getNickname());
        iv_qrcode.setImageBitmap(params.qrBitmap);


        String gold_count_temp = RobCoinHelper.formatCoinNum(params.income);
        // Only positive income gets a "+" in front of the formatted number; zero or negative
        // values are shown as formatted.
        gold_count_temp = params.income > 0 ? "+" + gold_count_temp : gold_count_temp;

        tv_gold_count.setText(gold_count_temp);
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        // Captured at the device screen size, so the output dimensions differ between devices.
        return getViewBitmap(view, screenWidth, screenHeight);
    }

    private static Bitmap makeLifeShareBitmap(Context context, ShareBuilder.ShareParams params) {
        View view = LayoutInflater.from(context).inflate(R.layout.life_share_layout, null, false);
        HeadIconView headIconView = (HeadIconView) view.findViewById(R.id.head_icon);
        TextView nickname = (TextView) view.findViewById(R.id.nickname);
        TextView score = (TextView) view.findViewById(R.id.score);
        TextView kill = (TextView) view.findViewById(R.id.kill);
        TextView combo_max = (TextView) view.findViewById(R.id.combo_max);
        TextView gold_coin = (TextView) view.findViewById(R.id.gold_coin);
        ImageView qr_code = (ImageView) view.findViewById(R.id.qr_code);

        headIconView.showSelfAvatar();
        nickname.setText(LoginUserStore.getNickname());
        score.setText("得分  " + params.score);
        kill.setText("击杀  " + params.kill);
        combo_max.setText("最大连击  " + params.comboMax);
        gold_coin.setText("金豆  " + params.gold);
        qr_code.setImageBitmap(params.qrBitmap);

        // Captured at 1334 wide by 750 high; when the drawing cache gives nothing, it falls back
        // to drawing the view directly at the same size.
        Bitmap getViewBitmap = getViewBitmap(view, 1334, 750);
        if (getViewBitmap == null) {
            getViewBitmap = createBitmapFromView(view, 1334, 750);
        }
        return getViewBitmap;
    }

    /**
     * Forces a fresh, fully opaque capture: it saves the cache flag, cache background colour and
     * alpha, overrides them, lays the view out at exactly width by height, builds the drawing
     * cache and copies it. Returns null for a null view or when the cache cannot be built.
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        if (view == null) {
            return null;
        }
        view.clearFocus();//清除聚焦

        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        // The drawing cache is only built when the view allows caching.
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        // A zero cache background keeps transparent pixels instead of filling them with the saved
        // colour.
        view.setDrawingCacheBackgroundColor(0);

        float alpha = view.getAlpha();
        view.setAlpha(1.0f);

        // A cache built earlier with a non-zero background would carry that colour, so it is
        // discarded before rebuilding.
        if (color != 0) {
            view.destroyDrawingCache();

        }

        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }
        // Copied because destroyDrawingCache below releases the cached bitmap the view owns; the
        // caller gets a bitmap that outlives it.
        Bitmap copy = Bitmap.createBitmap(bitmap);

        // Restore the view
        view.setAlpha(alpha);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return copy;
    }

    private static String saveBitmap(Bitmap bitmap, String name) {
        try {
            // Plain concatenation, so imgDir must end with a path separator for the file to land
            // inside that directory.
            String path = FileConfig.imgDir + name;
            File f = new File(path);

            Log.i("999", "---->path=" + path);
            // Creates missing parent directories and the file itself; an existing file is
            // overwritten by the stream below.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(f);
            // Encoded as PNG whatever the file extension; the stream is flushed and closed before
            // the path is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            Log.i(TAG, "保存成功：path=" + path);

            return f.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception; callers get an empty path instead of null.
        return "";
    }


    public static void shareToWeChatFriend(Context context, ShareContent content) {
        // The channel value from config is mapped to a platform by ShareConfig; the request
        // carries title, description and URL.
        int wechat_friend = ConfigManager.getInstance().getShareChannel().wechat_friend;
        ShareRequest.Builder builder = ShareRequest.newBuilder()
                .setContext(context)
                .setType(3)
                .setPlatform(ShareConfig.getSharePlatform(wechat_friend))
                .setTitle(content.title)
                .setContent(content.description)
                .setUrl(content.url);
        // No bitmap is set on the builder, so shareImage falls back to the bundled share_sdk_icon
        // drawable and no listener is notified.
        shareImage(builder, null);
    }


    public static void shareToQqFriend(Context context, ShareContent content) {
        int qq_friend = ConfigManager.getInstance().getShareChannel().qq_friend;
        ShareRequest.Builder builder = ShareRequest.newBuilder()
                .setContext(context)
                .setType(1)
                .setPlatform(ShareConfig.getSharePlatform(qq_friend))
                .setTitle(content.title)
                .setContent(content.description)
                .setUrl(content.url);
        shareImage(builder, null);
    }

    /**
     * Same clipboard-and-dialog flow as shareToQQ but takes a Context, so the launcher below must
     * handle a non-Activity context.
     */
    public static void shareToWeChat(Context context, ShareContent content) {
        final String url = content.url;
        String text = ConfigManager.getInstance().getRandomShareTitle() + url;
        ClipboardUtil.copy(context, text);
        ShareJumpDialog.createBuilder(context)
                .setContent(text)
                .setSureText("去微信分享")
                .setSureListener((v) -> openWeChatClient(context, v))
                .show();
    }

    public static void shareToWeibo(Activity act, ShareContent content) {
        final String url = content.url;
        String text = ConfigManager.getInstance().getRandomShareTitle() + url;
        ClipboardUtil.copy(act, text);
        ShareJumpDialog.createBuilder(act).setContent(text)
                .setSureText("去微博分享")
                .setSureListener((v) -> openWeiboClient(act, v))
                .show();
    }

    /**
     * Uses the builder's bitmap, or the bundled icon when there is none, saves it to the same
     * share.jpg used by shareWithProgress and sets it as thumbnail and image path before sharing.
     * It runs synchronously, with no progress dialog.
     */
    public static void shareImage(ShareRequest.Builder builder, ShareListener shareListener) {
        Bitmap bitmap = builder.getBitmap();
        if (bitmap == null) {
            Resources res = SkApplication.getInstance().getResources();
            bitmap = BitmapFactory.decodeResource(res, R.drawable.share_sdk_icon, null);
        }
        String imgPath = saveBitmap(bitmap, "share.jpg");

        ArrayList<String> paths = new ArrayList<>();
        paths.add(imgPath);

        builder.setImagePath(imgPath)
                .setThumbnail(bitmap)
                .setImagePaths(paths)
                .setSceneType(3);
        ShareHelper.share(builder.build(), shareListener);

    }

    /**
     * 打开微信客户端
     */
    private static void openWeChatClient(Context context, View v) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // A null launch intent means no app with that package name is installed, which the toast
        // reports.
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            ToastUtil.show("找不到微信客户端");
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // Android throws when startActivity runs.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 打开QQ客户端
     */
    private static void openQqClient(Activity activity, View v) {
        PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        if (intent == null) {
            ToastUtil.show("找不到qq客户端");
        } else {
            activity.startActivity(intent);
        }
    }


    /**
     * Same launch-or-toast pattern as openQqClient, for a different package name.
     */
    private static void openWeiboClient(Activity activity, View v) {
        PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
        Intent intent = packageManager.getLaunchIntentForPackage("com.sina.weibo");
        if (intent == null) {
            ToastUtil.show("找不到微博客户端");
        } else {
            activity.startActivity(intent);
        }
    }


}

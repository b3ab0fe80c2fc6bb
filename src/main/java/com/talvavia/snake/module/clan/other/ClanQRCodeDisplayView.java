/*
 * Shows a dialog with a clan's name and a QR code for that clan. The static show builds the view,
 * binds the clan and opens it through DialogHelper. bindClan picks the encoded content, using the
 * clan config when it has a template, and asks QrCodeLoader to render a bitmap sized to the image
 * view. The bitmap arrives through a callback that puts it on the image.
 */
package com.talvavia.snake.module.clan.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.uncertain_class.qrcode.QrCodeLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.clan.cache.ClanCache;

/**
 * 显示战队二维码
 */
public class ClanQRCodeDisplayView extends DialogContainerView {

    private TextView nameText;
    private ImageView qrcodeImage;

    private ClanInfo clanInfo;

    public ClanQRCodeDisplayView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_qrcode_display, this,
                true);
        findViewById(R.id.view_clan_main_qrcode_display_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        nameText = (TextView) findViewById(R.id.view_clan_qrcode_display_name);
        qrcodeImage = (ImageView) findViewById(R.id.view_clan_qrcode_display_qrcode);
    }

    public static void show(Context context, ClanInfo clanInfo) {
        ClanQRCodeDisplayView dialogView = new ClanQRCodeDisplayView(context);
        dialogView.bindClan(clanInfo);
        DialogHelper.showDialog(context, dialogView, 1);
    }

    private void setQrcodeBitmap(Bitmap bitmap) {
        qrcodeImage.setImageBitmap(bitmap);
    }


    public void bindClan(ClanInfo clanInfo) {
        this.clanInfo = clanInfo;
        nameText.setText(clanInfo.name);
        // The bitmap size is taken from the layout params width, so the layout must give the image
        // a fixed pixel width; MATCH_PARENT or WRAP_CONTENT would pass a negative constant.
        ViewGroup.LayoutParams params = qrcodeImage.getLayoutParams();
        // A 4 dp border converted to pixels for the current screen density.
        int borderSpacing = DensityUtil.dpToPx(4.0F);
        String content = clanInfo.id;
        // With no template the bare clan id is encoded. With one, every {clan_id} placeholder is
        // replaced, so a template ending in ?id={clan_id} and id 42 gives a string ending ?id=42.
        if (ClanCache.getClanConfig().qrcodeFormatUrl != null) {
            content = ClanCache.getClanConfig().qrcodeFormatUrl.replace("{clan_id}", clanInfo.id);
        }
        Log.i("999", "encode qr code: " + content);
        // The render is asynchronous: the lambda sets the bitmap whenever QrCodeLoader delivers
        // it, and the clan icon is passed along to the loader.
        QrCodeLoader.load(params.width, borderSpacing,
                content, clanInfo.getClanIcon(), bitmap -> setQrcodeBitmap(bitmap));

    }


}

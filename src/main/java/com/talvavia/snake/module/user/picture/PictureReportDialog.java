/*
 * A report dialog for another user's photo. It shows the user's name, a reason picked from a
 * drop-down built from the picture_report_contents array, and a send button that submits the
 * report. bind wires the send and reason views, and show creates, binds and displays the dialog in
 * one call. The chosen reason is kept as a 1-based index in reasonType and sent as a string. While
 * the report is sent, a loading dialog is shown. On success the report dialog closes, and on
 * failure it stays open with the error message.
 */
package com.talvavia.snake.module.user.picture;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.module.network.api.PhotoRequests;
import com.talvavia.snake.module.network.api.SimpleHandler.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureReportDialog extends DialogContainerView {

    private TextView userNameTv;
    private TextView selectItemTv;
    private TextView sendTv;
    private ImageView cancelIv;

    public PictureReportDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.picture_report_view, this);

        userNameTv = (TextView) findViewById(R.id.report_user_name);
        selectItemTv = (TextView) findViewById(R.id.select_item);
        sendTv = (TextView) findViewById(R.id.send_tv);
        cancelIv = (ImageView) findViewById(R.id.report_cancel_iv);

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public static void show(Context context, String userId, String userName, String photoId) {
        PictureReportDialog report = new PictureReportDialog(context);
        report.bind(userId, userName, photoId);
        DialogHelper.showDialog(context, report, 1);
    }

    PopupWindow reportPopup;
    /**
     * The default of 1 matches the first array entry, which bind shows as the initial choice. The
     * row at position p sets p + 1.
     */
    private int reasonType = 1;
    private void showReasonPopup(final String[] contents) {
        // The popup is built once, from the contents passed on the first call, and later calls
        // only show it again.
        if (reportPopup == null) {
            reportPopup = new FixedPopupWindow(getContext());
            ListView listView = new ListView(getContext());
            listView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dp(120)));
            listView.setBackgroundResource(R.drawable.shape_ebecf4_corner4);
            listView.setVerticalScrollBarEnabled(false);
            listView.setDivider(null);
            listView.setHorizontalFadingEdgeEnabled(false);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setCacheColorHint(0);
            listView.setSelector(new ColorDrawable(0));

            reportPopup.setContentView(listView);
            // The list width copies the selector text view, read at first show, so the list lines
            // up under it.
            reportPopup.setWidth(selectItemTv.getWidth());
            reportPopup.setHeight(DensityUtil.dp(120));

            // Each reason is wrapped in a map under the key "content", which SimpleAdapter binds
            // to report_item_content_tv.
            List<Map<String, String>> maps = new ArrayList<>();
            for (String content : contents) {
                Map<String, String> map = new HashMap<>();
                map.put("content", content);
                maps.add(map);
            }

            listView.setAdapter(new SimpleAdapter(getContext(), maps, R.layout.report_item,
                    new String[] {"content"}, new int[] {R.id.report_item_content_tv}));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // For example, tapping the third row (position 2) sets reasonType to 3 and
                    // shows contents[2] in the selector.
                    reasonType = position+1;
                    selectItemTv.setText(contents[position]);
                    reportPopup.dismiss();
                }
            });
        }
        reportPopup.showAsDropDown(selectItemTv);
    }

    /**
     * Both callbacks dismiss the loading dialog. Only success also closes the report, so after an
     * error the user can try again.
     */
    public void submitReport(final String userId, final String photoId, final int reason) {
        final DialogManager loadingDialog = new DialogManager();
        loadingDialog.show(getContext(), null, false);
        PhotoRequests.submitPhotoAction(userId, photoId, String.valueOf(reason), new SimpleCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("举报成功");
                loadingDialog.dismiss();
                close();
            }

            @Override
            public void onError(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(msg);
            }
        });

    }
    public void bind(final String userId, final String userName, final String photoId) {
        userNameTv.setText(userName);

        final String [] stringArray = getResources().getStringArray(R.array.picture_report_contents);
        // The first entry is the default choice, so the array must not be empty, or this line
        // throws ArrayIndexOutOfBoundsException.
        selectItemTv.setText(stringArray[0]);

        sendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // reasonType is read when the button is tapped, so the reason chosen last is the
                // one that is sent.
                submitReport(userId, photoId, reasonType);
            }
        });

        // Tapping the selector toggles the drop-down: it hides the list if it is showing and opens
        // it otherwise.
        selectItemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportPopup  != null && reportPopup.isShowing()) {
                    reportPopup.dismiss();
                } else {
                    showReasonPopup(stringArray);
                }
            }
        });

    }
}

/*
 * Shows each club skin with a detail and a choose control, and hands the choice to the confirm
 * dialog. Each skin id in the club's skin list is resolved through the owned skin store, and both
 * controls of a row are tagged with the resulting model. Choose controls are enabled only when the
 * tab's box state considering completion is 2, and the description text is picked by the same
 * test. The confirm dialog gets this screen's tab object, and when it finishes the screen closes
 * only if that tab's box state has become 1.
 */
package com.talvavia.snake.module.eatclub.box;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.fragment.DialogFragmentBase;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.eatclub.EatClubManager;

/*
* Lists the club's skins so one can be chosen as the box reward.
* */
public class EatClubChooseSkinFragment extends FragmentLayoutBase {

    private TextView descText;
    private LinearLayout skinContainer;
    /**
     * Shared with the confirm dialog, which sets its box state to 1 on success;
     * dismissIfBoxComplete reads that change.
     */
    EatClub.TabListBean tabBean;

    /**
     * clickListener is a field initializer, which Java runs after super(context) and before this
     * body, so it is already set when initViews attaches it.
     */
    public EatClubChooseSkinFragment(@NonNull Context context, EatClub.TabListBean tabListBean) {
        super(context);
        tabBean = tabListBean;
        initViews();
    }

    public static void show(Context context, EatClub.TabListBean tabListBean) {
        FragmentUtil.showFragment(context, new EatClubChooseSkinFragment(context, tabListBean));
    }

    private void onCloseClicked(View view) {
        finish();
    }


    private void initViews() {
        inflate(getContext(), R.layout.eat_club_choose_skin, this);

        descText = ((TextView) findViewById(R.id.eat_club_desc));
        skinContainer = ((LinearLayout) findViewById(R.id.choose_skin_container));
        findViewById(R.id.ks_detail_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });

        EatClub eatClub = EatClubManager.getInstance().getClub();
        // Only the value 2 counts; any other value leaves every choose control disabled and shows
        // the other description.
        boolean hasCompeteTask = tabBean.getBoxStateConsiderComplete() == 2;

        if(hasCompeteTask) {
            descText.setText("选择一款，明天完成任务即可获得该皮肤");
        } else {
            descText.setText("完成今天的任务，即可选择一款皮肤");
        }
        for (int i = 0; i < eatClub.getSkin_list().size(); i++) {
            EatClub.SkinListBean skinListBean = eatClub.getSkin_list().get(i);
            int skinId = skinListBean.getSkin_id();
            // Each skin id from the club list must resolve in the store, since the model is used
            // below without a null check.
            SkinModel skinModel = OwnedSkinStore.reorderByIds().getArticle(skinId);

            View item = LayoutInflater.from(getContext()).inflate(R.layout.eat_club_skin_item, skinContainer, false);
            TextView skinTitle = (TextView) item.findViewById(R.id.eat_club_skin_title);
            LargeMemoryImageView skinImg = (LargeMemoryImageView) item.findViewById(R.id.eat_club_skin_img);
            ImageView skinDetail = (ImageView) item.findViewById(R.id.eat_club_skin_detail);
            TextView skinChoose = (TextView) item.findViewById(R.id.eat_club_choose_skin_choose);

            skinTitle.setText(skinModel.getDisplayName());
            ImageLoader.displayImage(skinModel.getGoodInfoModel().getImgurl(), skinImg);
            // Both controls carry the model as tag, so the shared listener needs no per-row state
            // and tells them apart by view id.
            skinDetail.setTag(skinModel);
            skinDetail.setOnClickListener(clickListener);
            skinChoose.setTag(skinModel);
            skinChoose.setOnClickListener(clickListener);
            // A disabled choose control keeps its tag and listener but delivers no clicks, so the
            // confirm dialog opens only when the box state is 2.
            skinChoose.setEnabled(hasCompeteTask);

            skinContainer.addView(item);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.eat_club_skin_detail:
                    if (view.getTag() instanceof SkinModel) {
                        SkinModel model = (SkinModel) view.getTag();
                        ArticleDetailLauncher.showDetail(model.getId(), model.getItemType(), getContext());
                    }
                    break;
                case R.id.eat_club_choose_skin_choose:
                    if (view.getTag() instanceof SkinModel) {
                        SkinModel model = (SkinModel) view.getTag();
                        showChooseConfirmDialog(model);
                    }
                    break;
                default:
                    break;
            }
        }

        // Passes the shared tab and the chosen skin's id; the finish listener carries no result,
        // so dismissIfBoxComplete decides by the box state, which the confirm dialog sets to 1
        // only on success.
        private void showChooseConfirmDialog(SkinModel model) {
            EatClubChooseSkinConfirmFragment fragment = EatClubChooseSkinConfirmFragment.show(getContext(), tabBean, model.getId());
            fragment.setOnFinishListener(new DialogFragmentBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    dismissIfBoxComplete();
                }
            });
        }

        // Close once the confirm dialog has marked the box as received
        void dismissIfBoxComplete() {
            // Any other state, as after a cancel or a failed request, keeps the list open for
            // another choice.
            if (tabBean.getBox_state() == 1) {
                finish();
            }
        }
    };


}

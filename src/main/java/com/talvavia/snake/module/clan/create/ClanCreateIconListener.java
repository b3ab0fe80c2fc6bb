package com.talvavia.snake.module.clan.create;

import com.talvavia.snake.model.clan.cache.ClanLogoList;


// Hands the icon picked in the browser over to the clan creation view
final class ClanCreateIconListener implements ClanIconBrowseView.IconSelectListener {
    private final ClanCreateView view;

    private ClanCreateIconListener(ClanCreateView view) {
        this.view = view;
    }

    public static ClanIconBrowseView.IconSelectListener create(ClanCreateView view) {
        return new ClanCreateIconListener(view);
    }

    @Override
    public void onIconSelected(ClanLogoList.ClanLogo logo) {
        this.view.setIcon(logo);
    }
}

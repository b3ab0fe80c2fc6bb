/*
 * Carries a team id from the JavaScript bridge into a Runnable whose run calls
 * JsInterface.showSquadDetail. JsInterface.showTeamInfo posts it to the main thread, so the dialog
 * opens there.
 */
package com.talvavia.snake.app.activity;

final class TeamInfoRunnable implements Runnable {

    private final WebViewActivity.JsInterface jsInterface;

    private final int teamId;

    private TeamInfoRunnable(WebViewActivity.JsInterface jsInterface, int teamId) {
        this.jsInterface = jsInterface;
        this.teamId = teamId;
    }

    public static Runnable create(WebViewActivity.JsInterface jsInterface, int teamId) {
        return new TeamInfoRunnable(jsInterface, teamId);
    }

    @Override
    public void run() {
        jsInterface.showSquadDetail(teamId);
    }

}

/*
 * Runnable wrapper that, when run, calls playFinishAnimation on the EatClubFragment given to
 * create, holding a reference to it until then.
 */
package com.talvavia.snake.module.eatclub.main;

final class FragmentRefreshTask implements Runnable {
    private final EatClubFragment fragment;

    private FragmentRefreshTask(EatClubFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(EatClubFragment eatClubFragment) {
        return new FragmentRefreshTask(eatClubFragment);
    }

    @Override
    public void run() {
        fragment.playFinishAnimation();
    }
}

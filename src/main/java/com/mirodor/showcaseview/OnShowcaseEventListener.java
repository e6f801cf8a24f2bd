package com.mirodor.showcaseview;

/**
 * Contains logic to handle interactions with the {@link com.mirodor.showcaseview.ShowcaseDrawer.ShowcaseView}
 */
public interface OnShowcaseEventListener {

    /**
     * A null implementation for OnShowcaseEventListener. This is so implementers of {@link com.mirodor.showcaseview.OnShowcaseEventListener}
     * doesn't have to implement all methods
     */
    OnShowcaseEventListener NONE = new OnShowcaseEventListener() {
        // Empty bodies let this instance stand in wherever a listener is needed, so callers never
        // have to check for null.
        @Override
        public void onShowcaseViewHide(ShowcaseDrawer.ShowcaseView showcaseView) {
            //NO OP
        }

        @Override
        public void onShowcaseViewDidHide(ShowcaseDrawer.ShowcaseView showcaseView) {
            //NO OP
        }

        @Override
        public void onShowcaseViewShow(ShowcaseDrawer.ShowcaseView showcaseView) {
            //NO OP
        }
    };

    /**
     * Called just before the ShowcaseView is hidden
     */
    void onShowcaseViewHide(ShowcaseDrawer.ShowcaseView showcaseView);

    /**
     * Called just after the ShowcaseView is hidden
     */
    void onShowcaseViewDidHide(ShowcaseDrawer.ShowcaseView showcaseView);

    /**
     * Called just after the ShowcaseView is shown
     */
    void onShowcaseViewShow(ShowcaseDrawer.ShowcaseView showcaseView);

}

/*
 * Forwards expandable ad events to AdContentView. Errors and loads obey the silent flag. Close,
 * resize and expand are each reported as a click, which silent does not mute. Collapse is ignored.
 */
package com.soltebex.sdk.perf.banner;

import com.soltebex.sdk.perf.expand.ExpandableAdView;

class RichMediaHandler implements ExpandableAdView.ExpandCallback {
    final AdContentView content;

    RichMediaHandler(AdContentView _content) {
        content = _content;
    }

    @Override
    public void onCollapsed() {

    }

    @Override
    public void onError(String _error) {
        AdContentView.notifyError(content, _error);
    }

    @Override
    public void onLoaded() {
        AdContentView.notifyLoaded(content);
    }

    @Override
    public void onClosed() {
        AdContentView.notifyClicked(content);
    }

    @Override
    public void onResized() {
        AdContentView.notifyClicked(content);
    }

    @Override
    public void onExpanded() {
        AdContentView.notifyClicked(content);
    }
}

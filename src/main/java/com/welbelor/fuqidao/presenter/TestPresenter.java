/*
 * Presenter for String results whose request step always returns null, so every load it runs ends
 * without a successful result.
 */
package com.welbelor.fuqidao.presenter;

import com.welbelor.fuqidao.presenter.post.PostPresenter;

public class TestPresenter extends PostPresenter<String> {

    public TestPresenter(IPageLoadCallback<String> pageLoadCallback) {
        super(pageLoadCallback);
    }

    @Override
    public String getData(String url, String cmd) throws Exception {
        // A null return makes PostPresenter treat the load as failed and leave its stored result
        // untouched.
        return null;
    }
}

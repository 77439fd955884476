/*
 * Checks that loadData on a TestPresenter calls onPreLoadData with the url and cmd, and afterwards
 * onPostLoadData with the same url and cmd, a null exception and a null result. The calls are
 * recorded in a list and awaited, since the post call may come later.
 */
package com.welbelor.fuqidao.presenter;

import static org.junit.Assert.assertEquals;

import com.welbelor.fuqidao.JobTest;
import com.welbelor.fuqidao.presenter.post.PostPresenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PostPresenterTest extends JobTest {

    @Test
    public void loadDataRunsGetDataAndCallsBackBeforeAndAfter() {
        List<String> seen = new ArrayList<>();
        TestPresenter presenter = new TestPresenter(new PostPresenter.IPageLoadCallback<String>() {
            @Override
            public void onPreLoadData(String url, String cmd) {
                seen.add("pre " + url + " " + cmd);
            }

            @Override
            public void onPostLoadData(Exception exception, String url, String cmd, String result) {
                seen.add("post " + url + " " + cmd + " " + exception + " " + result);
            }
        });
        presenter.loadData("url", "cmd");
        waitFor(() -> seen.size() == 2);
        assertEquals("[pre url cmd, post url cmd null null]", seen.toString());
    }
}

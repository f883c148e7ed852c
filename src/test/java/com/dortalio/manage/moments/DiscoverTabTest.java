/*
 * Robolectric tests of the discover screen's topics tab, run against the ServerTestCase server.
 * Each test posts articles or replies through the REST helpers, then opens activities and checks
 * what the topic feed and the article pages show. fragment searches the fragment tree of a freshly
 * built MainActivity. topics waits until the feed fragment has laid out more than one row before
 * returning it.
 */
package com.dortalio.manage.moments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortalio.manage.MainActivity;
import com.dortalio.manage.R;
import com.dortalio.manage.oa.EditorTestCase;
import com.dortalio.manage.oa.article.ArticleAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen lets the RecyclerView lay out many rows, since only laid-out rows exist as
 * children to read or click.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class DiscoverTabTest extends EditorTestCase {

    /**
     * Depth-first search that returns the first fragment of the given type, or null when none
     * matches. It looks into a fragment's children only when that fragment is added.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Builds a new MainActivity on each call, so the feed is loaded fresh from the server. The
     * fragment is looked up again after the wait because the lambda cannot hand it out.
     */
    private FindMainBlog topics() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> {
            FindMainBlog blog = fragment(main.getSupportFragmentManager().getFragments(), FindMainBlog.class);
            return blog != null && blog.getView() != null
                    && ((RecyclerView) blog.getView().findViewById(R.id.recycler_view_message)).getChildCount() > 1;
        });
        return fragment(main.getSupportFragmentManager().getFragments(), FindMainBlog.class);
    }

    @Test
    public void postedArticleShowsFirstInTopicsAndOpensItsPage() throws Exception {
        // Posted as employee 11 before the reader logs in, so the feed already holds an older
        // article under the one written below.
        post("11", "100", "冬季施工要点", "注意混凝土养护");
        loggedIn("12");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> fragment(main.getSupportFragmentManager().getFragments(), FindMain.class) != null
                && fragment(main.getSupportFragmentManager().getFragments(), FindMain.class).getView() != null);
        View discover = fragment(main.getSupportFragmentManager().getFragments(), FindMain.class).getView();
        TabLayout tabs = (TabLayout) discover.findViewById(R.id.tabs);
        // The discover screen shows two tabs and opens with the topics tab selected.
        assertEquals(2, tabs.getTabCount());
        assertEquals("话题", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // The right header button starts the article editor, and its recorded intent is replayed
        // into a real ArticleAddActivity.
        discover.findViewById(R.id.right_layout).performClick();
        Intent write = startedBy(main);
        final ArticleAddActivity article = Robolectric.buildActivity(ArticleAddActivity.class, write).setup().get();
        type(article, R.id.office_note_add_title, "安全帽佩戴规范");
        type(article, R.id.office_note_add_info, "进入工地必须佩戴");
        click(article, R.id.top_one_button_ok);
        await(article::isFinishing);

        View feed = topics().getView();
        // The article just written leads the feed, above the one posted first.
        assertEquals("安全帽佩戴规范", texts(feed, R.id.blog_list_title).get(0));
        RecyclerView rows = (RecyclerView) feed.findViewById(R.id.recycler_view_message);
        rows.getChildAt(0).findViewById(R.id.blog_list_layout).performClick();
        // The row's context is the hosting activity, and that activity records the start the click
        // made.
        Intent open = startedBy((android.app.Activity) rows.getContext());
        assertEquals(BlogActivity.class.getName(), open.getComponent().getClassName());
        final BlogActivity blog = Robolectric.buildActivity(BlogActivity.class, open).setup().get();
        final View page = blog.getWindow().getDecorView();
        await(() -> texts(page, R.id.blog_header_title).contains("安全帽佩戴规范"));
    }

    @Test
    public void topicRepliesLoadPageAfterPage() throws Exception {
        String taskId = post("11", "100", "冬季施工要点", "注意混凝土养护");
        reply(taskId, 45);
        Intent open = new Intent().putExtra("BId", server.find("items", "Id", taskId).get("BId").getAsLong());
        scrollThroughReplies(Robolectric.buildActivity(BlogActivity.class, open).setup().get());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            post("11", "100", "文章" + i, "内容" + i);
        }
        final View feed = topics().getView();
        final RecyclerView rows = (RecyclerView) feed.findViewById(R.id.recycler_view_message);
        // 25 articles with a page size of 20: the first load shows 20, which leaves 5 for the next
        // page.
        assertEquals(20, rows.getAdapter().getItemCount());
        // after a failed load the next scroll to the end loads, and the list stays where it was
        loadMoreAfterAFailure(rows, 5);
        assertTrue(rows.canScrollVertically(-1));
    }
}

/*
 * Follows the home menu's article entry from end to end. The entry is found by title in the home
 * data fetched from the API, and AppUtils.handleAdvClick turns it into an Intent started from a
 * bare host activity. That Intent is replayed into ArticleActivity, whose two rows are checked.
 * Tapping the second row yields an Intent carrying the article as a serializable "item", and that
 * Intent builds the detail screen with the same title.
 */
package uni.star.simple.ui.activity.home.article;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uni.star.simple.R;
import uni.star.simple.net.bean.ArticleBean;
import uni.star.simple.net.bean.HomeBean;
import uni.star.simple.net.bean.IndexApvListBean;
import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uni.star.simple.testing.Wait.until;
import static uni.star.simple.testing.Lists.row;

/**
 * The home menu's article entry opens the article list of its code; an article opens in
 * detail. (Its share button reaches the WeChat SDK, whose classes fail verification under
 * Robolectric, so it is not pressed here.)
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void theHomeMenuOpensTheArticlesAndAnArticleIsRead() {
        Api.login("13990000201");
        HomeBean home = Api.data(Api.api().getHome());
        IndexApvListBean entry = null;
        // Keeps the last entry with this title. If none matches, entry stays null and null is
        // handed to handleAdvClick.
        for (IndexApvListBean item : home.getIndexMenuList()) {
            if ("平台资讯".equals(item.getAdvTitle())) entry = item;
        }
        // A plain AppCompatActivity serves only as a context to start from, so the Intent it
        // starts can be read back from its shadow.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUtils.INSTANCE.handleAdvClick(host, entry);
        // getNextStartedActivity takes the Intent off the shadow's queue, so a second read would
        // not return it again.
        Intent open = shadowOf(host).getNextStartedActivity();

        ArticleActivity list = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
        assertEquals("平台资讯", ((TextView) list.findViewById(R.id.titleTv)).getText().toString());
        RecyclerView articles = list.findViewById(R.id.recyclerview);
        // Rows load asynchronously, so the count of 2 is awaited before any row is read.
        until(() -> articles.getAdapter().getItemCount() == 2);
        // Row 0 is expected to have its contentLayout gone, while row 1 carries the article title
        // that is checked next.
        assertEquals(View.GONE, row(articles, 0).findViewById(R.id.contentLayout).getVisibility());
        assertEquals("618活动规则说明", ((TextView) row(articles, 1).findViewById(R.id.titleTv)).getText().toString());

        row(articles, 1).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        // The detail Intent carries the whole ArticleBean. acId 2 identifies the tapped second
        // article.
        assertEquals(2, (int) ((ArticleBean) toDetail.getSerializableExtra("item")).getAcId());
        ArticleDetailsActivity detail = Robolectric.buildActivity(ArticleDetailsActivity.class, toDetail).setup().get();
        assertEquals("618活动规则说明", ((TextView) detail.findViewById(R.id.titleTv)).getText().toString());
    }

}

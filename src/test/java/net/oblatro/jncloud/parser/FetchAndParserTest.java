/*
 * Checks, with no network, how fetch objects become request parameters and how parsers turn reply
 * JSON into responses. Parameters come from BaseFetchParameterExtractor, which the test expects to
 * use an alias or the field name, to add fixed device values and to drop null fields. Replies are
 * handed to the parsers as in-memory streams, with null as the first argument. Malformed or
 * mismatched replies are expected to give null, or a response whose item is null.
 */
package net.oblatro.jncloud.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.oblatro.jncloud.fetch.BindFetch;
import net.oblatro.jncloud.fetch.NewsListFetch;
import net.oblatro.jncloud.fetch.QRFetch;
import net.oblatro.jncloud.model.ImageItem;
import net.oblatro.jncloud.response.CheckUpdateResponse;
import net.oblatro.jncloud.response.NewsListResponse;
import net.oblatro.jncloud.response.QRResponse;
import net.oblatro.jncloud.response.VuforiaResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchAndParserTest {

    private static InputStream json(String text) {
        // Lets the JSON be written with single quotes inside Java strings. Every apostrophe
        // becomes a double quote, so the text itself can't contain one.
        return new ByteArrayInputStream(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void parametersAreNamedByAliasOrFieldAndNullsAreLeftOut() {
        BindFetch bind = new BindFetch(RuntimeEnvironment.getApplication());
        bind.phone = "13800138000";
        bind.validateCode = "123456";
        // validateCode goes out as pass. dt and dv appear without the test setting them, so the
        // fetch supplies them itself.
        Map<String, String> params = new BaseFetchParameterExtractor().extract(bind);
        assertEquals("13800138000", params.get("phone"));
        assertEquals("123456", params.get("pass"));
        assertEquals("android", params.get("dt"));
        assertEquals("jncloud", params.get("dv"));
        // Neither the field name validateCode nor the unset nickname and ctoken may appear as
        // keys.
        assertFalse(params.containsKey("validateCode") || params.containsKey("nickname") || params.containsKey("ctoken"));

        NewsListFetch news = new NewsListFetch(RuntimeEnvironment.getApplication());
        // mCurrentPageNum goes out as p, while lineNum and maxId keep their defaults of 14 and 0.
        news.mCurrentPageNum = 2;
        params = new BaseFetchParameterExtractor().extract(news);
        assertEquals("2", params.get("p"));
        assertEquals("14", params.get("lineNum"));
        assertEquals("0", params.get("maxId"));

        QRFetch qr = new QRFetch(RuntimeEnvironment.getApplication(), "http://app.example/index.php/wap/api/qr?code=a");
        // The URL already has a query, so the parameters are joined on with & instead of a second
        // ?.
        String url = HttpConnectionHelper.appendParameters(qr.getUrl(), new BaseFetchParameterExtractor().extract(qr));
        assertTrue(url, url.startsWith("http://app.example/index.php/wap/api/qr?code=a&") && url.contains("&dt=android"));
    }

    @Test
    public void topLevelKeysBesideDataAreSkipped() {
        // Keys beside data, such as extra and time, are ignored, while ResultMsg still fills
        // errorMessage.
        CheckUpdateResponse update = new CheckUpdateParser().parse(null, json(
                "{'ResultCode':0,'extra':{'a':[1]},'data':{'version_major':3,'version_infos':['a','b'],'force':2,"
                        + "'link':'l'},'ResultMsg':'ok'}"));
        // version_major maps to version, the version_infos list is joined with newlines, and force
        // 2 counts as a forced update.
        assertEquals(3, update.version);
        assertEquals("a\nb", update.updateLog);
        assertTrue(update.isForceUpdate);
        assertEquals("ok", update.errorMessage);

        VuforiaResponse data = new VuforiaParser().parse(null, json(
                "{'time':1,'data':{'version':'2','url':'u','status':1,'other':null},'ResultCode':0}"));
        assertEquals("2", data.version);
        assertEquals("u", data.downloadLink);
        assertEquals(1, data.status);
    }

    @Test
    public void itemsListsAndBrokenRepliesParseAsTheirRulesSay() {
        // Type 2 builds an ImageItem whose images list holds both names, alongside the title and
        // id.
        QRResponse images = new QRParser().parse(null, json(
                "{'ResultCode':0,'data':{'title':'t','id':7,'type':2,'images':['x','y']}}"));
        assertEquals("t", images.item.title);
        assertEquals(7, images.item.id);
        assertEquals(2, ((ImageItem) images.item).images.size());
        // A reply with ResultCode 3 and an unknown type 9 still parses, but leaves item null.
        assertNull(new QRParser().parse(null, json("{'ResultCode':3,'data':{'type':9,'url':'u'}}")).item);

        // A null Hot list becomes an empty list rather than null; maxId is read from inside data.
        NewsListResponse news = new NewsListParser().parse(null, json(
                "{'ResultCode':0,'data':{'Hot':null,'Normal':[{'NewsID':5,'NewsTitle':'n'}],'maxId':9}}"));
        assertEquals(0, news.hotNewsList.size());
        assertEquals("n", news.normalNewsList.get(0).title);
        assertEquals(9, news.maxId);

        // A NewsID that is not a number makes the whole reply null, not just that row.
        assertNull(new NewsListParser().parse(null, json("{'ResultCode':0,'data':{'Normal':[{'NewsID':'x'}]}}")));
        // Non-JSON text and a null stream both give null rather than throwing.
        assertNull(new BindParser().parse(null, json("<html>")));
        assertNull(new BindParser().parse(null, null));
    }
}

package com.fenvito.dawn.urdu.reader;

import static com.fenvito.dawn.urdu.FeedTestSupport.NEWS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvito.dawn.urdu.FeedTestSupport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feedproxy.FeedProxy;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BasicHttpResponse answer(byte[] body) {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new ByteArrayEntity(body));
        return response;
    }

    @Test
    public void gzippedAndPlainAnswersReadTheSame() throws Exception {
        String text = "{\"title\":\"خبر\"}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        BasicHttpResponse gzipped = answer(zipped.toByteArray());
        gzipped.setHeader("X-Content-Encoding", "gzip");
        BaseReader reader = new BaseReader() {
        };

        assertEquals(text, reader.responseAsString(answer(text.getBytes(StandardCharsets.UTF_8))));
        assertEquals(text, reader.responseAsString(gzipped));
    }

    @Test
    public void anAnswerOtherThan200OrAnItemWithoutItsDetailGivesNull() throws Exception {
        FeedProxy proxy = FeedTestSupport.startProxy(folder.getRoot());
        FeedTestSupport.article(folder.getRoot(), "x1", "بغیر تفصیل", "national", "2026-12-16 10:00", null);
        try {
            assertEquals("رائے کی تفصیل", new NewsFeedItemDetailReaderImpl(NEWS + "o1").read().getDetail());
            assertNull(new NewsFeedItemDetailReaderImpl(NEWS + "unknown").read());
            assertNull(new NewsFeedItemDetailReaderImpl(NEWS + "x1").read());
        } finally {
            proxy.stop();
        }
        // With the server gone the feed reader gives null too.
        assertNull(new NewsFeedReaderImpl().read());
    }
}

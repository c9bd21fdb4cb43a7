/*
 * A JUnit rule that starts a MockWebServer before each test, points the app's plugin_url and
 * push_url at it, and shuts it down afterwards. Every request goes through dispatch: push calls
 * get pushCode, anything outside /zalverel-api/ gets 404, and API calls are answered by their
 * action parameter. Posts and search results are paged out of the ids from newsPosts down to 1,
 * and a test can change newsPosts, pushCode or postHeld between requests.
 */
package com.zalverel;

import com.zalverel.application.BaseApplication;
import com.zalverel.utils.SettingsUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A site for the tests: category "news" holds posts 1..newsPosts (newest first, even ids hold
 * "apple"), "empty" none; a page 50; push calls answer pushCode. The app is pointed at it for
 * each test.
 */
public class FakeSite extends ExternalResource {
	public final MockWebServer server = new MockWebServer();
	public int newsPosts = 3;
	public int pushCode = 201;
	/** Answers for a post wait (up to 5 s) until this is counted down. */
	public CountDownLatch postHeld = new CountDownLatch(0);

	@Override
	protected void before() throws IOException {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
				return FakeSite.this.dispatch(request);
			}
		});
		server.start();
		// commit writes synchronously, so both addresses are in place before the test starts the
		// app.
		SettingsUtils.getSettingsPreference(BaseApplication.getInstance()).edit()
				.putString("plugin_url", server.url("/zalverel-api/").toString())
				.putString("push_url", server.url("/push").toString()).commit();
	}

	public static String post(int id) {
		return "{'post_id':" + id + ",'title':'Post " + id + "','content':'<p>word" + (id % 2 == 0 ? " apple" : "")
				+ "</p>','author':{'id':1,'name':'Ann'},'permalink':'http://site/?p=" + id + "','date':'2026-01-01 10:"
				+ (10 + id) + ":00','comments-count':" + id + ",'images':[],'videos':[],"
				+ "'categories':[{'id':1,'name':'News','slug':'news'}],'excerpt':'Ex " + id + "','custom1':'C" + id + "'}";
	}

	@Override
	protected void after() {
		try {
			server.shutdown();
		} catch (IOException e) {
			// after cannot throw IOException, so a failed shutdown fails the test this way.
			throw new AssertionError(e);
		}
	}

	MockResponse dispatch(RecordedRequest request) throws InterruptedException {
		HttpUrl url = request.getRequestUrl();
		if (url.encodedPath().startsWith("/push")) {
			return new MockResponse().setResponseCode(pushCode).setBody("{}");
		}
		if (!url.encodedPath().equals("/zalverel-api/")) {
			return new MockResponse().setResponseCode(404);
		}
		// A missing action becomes the string "null" rather than null, so the switch falls to the
		// 400 default instead of throwing.
		String action = String.valueOf(url.queryParameter("action"));
		switch (action) {
			case "version":
				return json("{'version':'1.4'}");
			case "menu":
				return json("{'categories':[{'id':1,'name':'News','slug':'news'},{'id':2,'name':'Empty','slug':'empty'}],"
						+ "'pages':[{'id':50,'title':'About','ml_link':'" + server.url("/about") + "'}]}");
			case "settings":
				return json("{'settings':{'list_format':'compact','android_native_ad_interval':4,'enable_dates':false}}");
			case "post":
				// With the default zero count this returns at once; otherwise it returns after the
				// countdown or after five seconds, whichever comes first.
				postHeld.await(5, TimeUnit.SECONDS);
				int id = Integer.parseInt(url.queryParameter("id"));
				return id > 0 && id <= newsPosts ? json("{'post':" + post(id) + "}") : new MockResponse().setResponseCode(404);
			case "posts":
			case "search":
				boolean search = action.equals("search");
				int page = Integer.parseInt(url.queryParameter("page"));
				int perPage = Integer.parseInt(url.queryParameter("per_page"));
				StringBuilder body = new StringBuilder();
				// E.g. newsPosts 3, page 2 and per_page 2: skip is 2, ids 3 and 2 are counted and
				// skipped, and only post 1 is returned; the loop stops once skip + perPage matches
				// are found.
				int skip = (page - 1) * perPage, found = 0;
				for (int i = newsPosts; i > 0 && found < skip + perPage; i--) {
					boolean match = search ? i % 2 == 0 && "apple".equals(url.queryParameter("s"))
							: "news".equals(url.queryParameter("category"));
					// found counts only matching ids, the skipped ones included, because &&
					// evaluates found++ only after a match.
					if (match && found++ >= skip) {
						body.append(body.length() > 0 ? "," : "").append(post(i));
					}
				}
				return json("{'posts':[" + body + "]}");
			default:
				return new MockResponse().setResponseCode(400);
		}
	}

	private static MockResponse json(String body) {
		return new MockResponse().setBody(body.replace('\'', '"'));
	}
}

/*
 * Runs one signed HTTP request on a TaskQueue thread and reports its progress through an Android
 * Handler. execute stores the URL and body, selects POST and enqueues the task. TaskQueue later
 * calls run, which posts what=1, sends the request, and then posts either what=2 with the status
 * and body or what=3 with the exception. run ends by calling TaskQueue.complete so that the next
 * queued task can start.
 */
package com.tellelio.gaia.android.sdk.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;

public final class HttpTask implements Runnable {
	/**
	 * Request state is set by execute and read by run on the queue thread; method selects the
	 * branch in run's switch.
	 */
	private String body;
	private Handler handler;
	private int method;
	private String url;

	public HttpTask(Handler h) {
		handler = h;
	}

	/**
	 * Joins the body's lines with their terminators removed, so "a\nb" arrives as "ab". The reader
	 * decodes with the platform's default charset.
	 */
	private void readResponse(HttpEntity entity, int status) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
		String result = "";

		while (true) {
			String line = reader.readLine();

			if (line == null) {
				break;
			}

			result += line;
		}

		// Message what=2 carries a two-element array: the status as text, such as "200", followed
		// by the body.
		String[] parts = new String[2];

		parts[0] = "" + status;
		parts[1] = result;

		Message msg = Message.obtain(handler, 2, parts);

		// Without a handler, nothing is delivered.
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			String log = "exit() : handler null error [" + status + " result:" + result + "]";
		}
	}

	public final void execute(String url, String body) {
		this.url = url;
		this.body = body;
		// Code 2 is the POST branch of run's switch.
		method = 2;

		// The request does not start here; it runs when TaskQueue reaches it.
		TaskQueue.getInstance().enqueue(this);
	}

	@Override
	public final void run() {
		if (handler != null) {
			Message message = Message.obtain(handler, 1);

			handler.sendMessage(message);
		}

		try {
			HttpResponse response = null;

			// Each branch builds a fresh client with 10000 ms connect and socket timeouts and the
			// platform's user agent. It signs the request with the platform's consumer after the
			// headers and entity are set, just before executing it. If method holds none of the
			// four codes, response stays null and the resulting NullPointerException is reported
			// as what=3.
			switch (method) {
				case 1:
					GaiaPlatform platform = PlatformLoader.getInstance();
					DefaultHttpClient httpClient = new DefaultHttpClient();

					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
					httpClient.getParams().setParameter("http.useragent", platform.buildUserAgent());
					HttpGet httpGet = new HttpGet(url);

					platform.getConsumer().sign(httpGet);
					response = httpClient.execute(httpGet);
					break;
				case 2:
					platform = PlatformLoader.getInstance();
					httpClient = new DefaultHttpClient();

					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
					httpClient.getParams().setParameter("http.useragent", platform.buildUserAgent());

					HttpPost httpPost = new HttpPost(url);

					// Only POST adds a Time-Zone header carrying the device's default zone ID,
					// such as "Asia/Tokyo"; its body is sent as UTF-8 JSON.
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("Time-Zone", TimeZone.getDefault().getID());
					httpPost.setEntity(new StringEntity(body, "utf-8"));
					platform.getConsumer().sign(httpPost);
					response = httpClient.execute(httpPost);
					break;
				case 3:
					platform = PlatformLoader.getInstance();
					httpClient = new DefaultHttpClient();

					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
					httpClient.getParams().setParameter("http.useragent", platform.buildUserAgent());

					HttpPut httpPut = new HttpPut(url);

					httpPut.setHeader("Content-Type", "application/json");
					httpPut.setEntity(new StringEntity(body, "utf-8"));

					platform.getConsumer().sign(httpPut);
					response = httpClient.execute(httpPut);
					break;
				case 4:
					platform = PlatformLoader.getInstance();
					httpClient = new DefaultHttpClient();

					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
					httpClient.getParams().setParameter("http.useragent", platform.buildUserAgent());

					HttpDelete httpDelete = new HttpDelete(url);

					platform.getConsumer().sign(httpDelete);
					response = httpClient.execute(httpDelete);
					break;
			}

			readResponse(response.getEntity(), response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			if (handler != null) {
				Message message = Message.obtain(handler, 3, e);

				handler.sendMessage(message);
			} else {
				String log = "run() : request error [" + e.toString() + "]";
			}
		}

		// This call is needed after either outcome, or TaskQueue keeps this task as running and
		// never starts the next one.
		TaskQueue.getInstance().complete(this);
	}
}

/*
 * Blocking POST helpers that build an Apache HttpEntity, either a multipart body of image files or
 * a JSON text body, and write it over an HttpURLConnection. The shared private post takes the
 * Content-Type from the entity, reads the whole response as UTF-8 and turns any exception into "",
 * so callers cannot tell a failure from an empty body.
 */
package com.fenretix.global.net.http;

import com.fenretix.global.bean.ImageFile;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 同步HTTP请求（在AsyncTask中调用），返回应答正文，失败时返回""
 */
public class HttpExcute {

	/**
	 * 以multipart上传图片文件
	 */
	public static String postImg(String url, ArrayList<ImageFile> files) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (ImageFile file : files) {
			builder.addBinaryBody("upfile", new File(file.getImgPath().replace("file://", "")));
		}
		return post(url, builder.build());
	}

	/**
	 * 以JSON文本为请求体POST
	 */
	public static String post(String url, JSONObject body) {
		return post(url, new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
	}

	private static String post(String url, HttpEntity entity) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits 15 s to connect and 30 s for each read; a timeout throws, and the catch
			// returns "".
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// For HTTP error statuses such as 404, getInputStream throws, so those responses also
			// come back as "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * Sends a local file and text fields to a server as a multipart/form-data POST, in three variants.
 * uploadFile writes the multipart body by hand onto an HttpURLConnection, counts the bytes sent
 * and received, and records them through NetworkStat. uploadFileBaseline writes the file first and
 * then one fixed text field, and returns the response text. uploadFileWithHttpClient builds the
 * body with Apache HttpClient and CustomMultiPartEntity, logs progress against the shared static
 * totalSize, and reads the JSON reply. testSimple and test pass sample fields to uploadFile.
 */
package com.dallarel.app.model.http;

import com.dallarel.config.ApiConfig;
import com.dallarel.data.Cmd_reply;
import com.dallarel.data.CustomMultiPartEntity;
import com.tornerex.lib.service.network.http.data.SBasicNameValuePair;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallarel.util.NetworkStat;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUpload {
	/**
	 * Passed to every Dbg call, so all logging from this class falls under the NETWORK scope.
	 */
	private static Dbg.SCOPE scope = Dbg.SCOPE.NETWORK;

	/**
	 * Returns 0 after a 200 response, once the stats are saved, and 1 on any other status. It
	 * returns ERR_NETWORK when one of the empty catch blocks for protocol, socket, timeout or IO
	 * errors is hit, and 2003 for any other exception.
	 */
	public static int uploadFile(String uploadUrl, String localFilePath, List<NameValuePair> postBody){
		// Counts the UTF-8 bytes of each field value and every file chunk, plus the fixed 235
		// added later; boundary and header lines are not counted one by one.
		int upcnt = 0;
		Dbg.log(scope, "uploading to " + uploadUrl);
		int errorCode = ClientErr.ERR_NETWORK;

		try {
			HttpURLConnection conn = (HttpURLConnection) (new URL(uploadUrl)).openConnection();
			// Timeouts are in milliseconds: 20 s to connect and 200 s to read.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(200 * 1000);

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// Each delimiter in the body is "--" followed by this boundary, which is why the body
			// lines start with eight dashes while the header value has six.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=------sce2iean7voMIM8Eboun947");

			Dbg.log(scope, "upload TP1...");
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			String content_start = "Content-Disposition:form-data; name=\"";

			// Each pair becomes one part (delimiter, disposition with name, blank line, value,
			// CRLF), written in list order; an empty list sends only the file part.
			for (NameValuePair kv : postBody) {
				dos.writeBytes("--------sce2iean7voMIM8Eboun947\r\n");
				dos.writeBytes(content_start + kv.getName() + "\"" + "\r\n" + "\r\n");
				String strdout = kv.getValue();
				// writeBytes keeps only the low byte of each char, so values are encoded
				// explicitly to keep non-ASCII text intact; "english2" adds 8 to upcnt, while each
				// Chinese character adds 3.
				byte[] bytedout = strdout.getBytes("UTF-8");
				dos.write(bytedout);
				dos.writeBytes("\r\n");
				upcnt += bytedout.length;
			}

			Dbg.log(scope, "upload TP2.1, feed file done.");
			// The file part always comes after all text fields.
			dos.writeBytes("--------sce2iean7voMIM8Eboun947\r\n");
			dos.writeBytes(content_start + "file\"; filename=\"name.jpg\"\r\n");
			dos.writeBytes("Content-Type: image/png" + "\r\n\r\n");
			// UPLOAD
			// FILE
			FileInputStream fis = new FileInputStream(localFilePath);
			fis.available();
			byte[] buffer = new byte[16384];
			int count = 0;
			// read may return fewer than 16384 bytes, typically on the last chunk, so only count
			// bytes are written and tallied.
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
				upcnt += count;
				dos.flush();
			}
			fis.close();

			Dbg.log(scope, "upload TP2, feed file done.");
			upcnt += 235; // 根据其他部分大小得到的经验值

			// The leading CRLF ends the file data, and the trailing "--" marks the closing
			// delimiter.
			dos.writeBytes("\r\n--------sce2iean7voMIM8Eboun947--\r\n\r\n");
			dos.flush();
			dos.close();

			Dbg.log(scope, "upload TP3, upload post data done.");
			// A non-200 status returns before NetworkStat is updated, so failed uploads are not
			// counted.
			if (conn.getResponseCode() != 200) {
				Dbg.log(scope, ("upload return failed!"));
				return 1;
			}
			InputStream is = conn.getInputStream();
			Dbg.log(scope, "upload TP3.1, upload post data done.");
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String result = null;
			int downcnt = 0;
			while ((result = br.readLine()) != null) {
				Dbg.log(scope, ("upload return = " + result));
				// Adds characters per line without line terminators, so downcnt is a character
				// count rather than a byte count.
				downcnt += result.length();
			}

			is.close();
			conn.disconnect();
			// Reached only on the success path, after the response has been fully read.
			NetworkStat.addCnt(downcnt, upcnt);
			NetworkStat.save();
			Dbg.log(scope, "end upload");
			return 0;
		} catch (ClientProtocolException e) {
		} catch (SocketException e) {
		} catch(SocketTimeoutException ste) {
		} catch(ConnectTimeoutException cte) {
		} catch (IOException e) {
		} catch(Exception e){
			Dbg.log(scope, "error in dallarel upload.");
			e.printStackTrace();
			// Only this generic branch changes the code; the specific catches above leave
			// ERR_NETWORK.
			errorCode = 2003;
		}

		return errorCode;
	}

	public static int testSimple(String localFilePath){
		List<NameValuePair> postBody = new ArrayList<NameValuePair>();
		postBody.add(new SBasicNameValuePair("din", "english1, 中文测试，波罗揭谛"));
		postBody.add(new SBasicNameValuePair("din2", "english2"));
		postBody.add(new SBasicNameValuePair("din3", "english3"));
		return uploadFile("", localFilePath, postBody);
	}

	public static void test(String localFilePath){
		List<NameValuePair> postBody = new ArrayList<NameValuePair>();
		postBody.add(new SBasicNameValuePair("picTitle", "english, 中文测试，波罗揭谛"));
		postBody.add(new SBasicNameValuePair("setDate", "2010-03-16 18:25:21"));
		postBody.add(new SBasicNameValuePair("lat", "24.773"));
		postBody.add(new SBasicNameValuePair("lng", "110.49424"));
		postBody.add(new SBasicNameValuePair("submit", "addRec"));

		uploadFile(ApiConfig.API_ADDR, localFilePath, postBody);
	}


	/**
	 * Returns the response lines joined with no separator, or "" on a non-200 status or any
	 * exception; it uses a 10 s connect timeout.
	 */
	public static String uploadFileBaseline(String srcPath){
		String uploadURL = "";
		Dbg.log(scope, "uploadURL = " + uploadURL);
		String result = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) (new URL(uploadURL)).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(200 * 1000);

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=------sce2iean7voMIM8Eboun947");

			Dbg.log(scope, "upload TP1...");
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes("--------sce2iean7voMIM8Eboun947\r\n");

			String content_start = "Content-Disposition: form-data; name=\"";
			dos.writeBytes(content_start + "file\"; filename=\"name.jpg\"\r\n");
			dos.writeBytes("Content-Type: image/jpeg\r\n\r\n");

			// send file
			FileInputStream fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[16384];
			int count = 0;
			while ((count = fis.read(buffer)) != -1)
				dos.write(buffer, 0, count);
			fis.close();

			// din
			dos.writeBytes("\r\n--------sce2iean7voMIM8Eboun947\r\n");

			// The single text field follows the file, so its delimiter is preceded by CRLF to end
			// the file data.
			dos.writeBytes(content_start + "din\"" + "\r\n" + "\r\n");
			String strdout = "din string. 中文测试，波罗揭谛！";
			byte[] bytedout = strdout.getBytes("UTF-8");
			dos.write(bytedout);
			dos.writeBytes("\r\n--------sce2iean7voMIM8Eboun947--\r\n");
			dos.flush();
			dos.close();

			// get feedback
			if (conn.getResponseCode() != 200) {
				Dbg.log(scope, ("upload return failed!"));
				return "";
			}
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				Dbg.log(scope, ("upload return = " + line));
				sb.append(line);
			}
			result = sb.toString();
			Dbg.log(scope, ("return done."));
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;

	}

	/**
	 * Adds the "file" part before the text fields, using the same 20 s and 200 s timeouts as
	 * uploadFile, and returns the OK field of the parsed reply.
	 */
	public static int uploadFileWithHttpClient(String URL, String localFilePath, List<NameValuePair> postBody) {
		Dbg.print(scope, "uploadFileWithHttpClient starts");
		HttpParams httpParameters = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters, 20 * 1000);
	    HttpConnectionParams.setSoTimeout(httpParameters, 200 * 1000);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(URL);

		try {
			// Set to 1 before the body is built, so a progress callback never divides by zero.
			totalSize = 1;
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressCallback() {
				@Override
				public void transferred(long num) {
					// For example, with num 512 of totalSize 2048 this logs 25%.
					Dbg.log(scope, "percent = "+(int)((num / (double) totalSize) * 100)+"%");
				}
			});

			multipartContent.addPart("file", new FileBody(new File(localFilePath)));

			for (NameValuePair kv : postBody) {
				multipartContent.addPart(kv.getName(), new StringBody(kv.getValue(), Charset.forName("UTF-8")));
			}

			// Taken only after all parts have been added, so the percentages logged during execute
			// are relative to the full body length.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			String res = EntityUtils.toString(response.getEntity());
			Dbg.print(scope, "new upload res = " + res);

			Gson gson = new GsonBuilder().create();
			try {
	        	Cmd_reply reply = gson.fromJson(res, Cmd_reply.class);
	        	return reply.OK;
	        } catch (Exception e) {
	            // Any failure while parsing, or while reading OK from the result, gives ERR_JSON.
	            return ClientErr.ERR_JSON;
	        }

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch(SocketTimeoutException e) {
			e.printStackTrace();
		} catch(ConnectTimeoutException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
			// The specific catches only print the stack trace and fall through to ERR_NETWORK;
			// finally logs the end on every path, including returns.
			return 2003;
		}finally {
			Dbg.print(scope, "uploadFileWithHttpClient end");
		}

		return ClientErr.ERR_NETWORK;
	}
	/**
	 * A static field shared by all calls, so concurrent uploads overwrite each other's total and
	 * skew the logged percentages.
	 */
	static long totalSize = 1;

}

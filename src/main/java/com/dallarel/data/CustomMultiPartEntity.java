/*
 * Wraps the multipart upload output in a byte-counting stream that passes the running total to a
 * callback after each write. writeTo builds a new counter on each call, so the total starts from
 * zero every time the entity is written. IO errors leave the counting stream as RuntimeException,
 * and writeTo turns them back into IOException.
 */
package com.dallarel.data;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

	ProgressCallback callback;

	public CustomMultiPartEntity(ProgressCallback cb) {
		this.callback = cb;
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, ProgressCallback cb) {
		super(mode);
		this.callback = cb;
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, String boundary,
			Charset charset, ProgressCallback cb) {
		super(mode, boundary, charset);
		this.callback = cb;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		try {
			super.writeTo(new CountTheOutputStream(outstream, callback));
		} catch (RuntimeException e) {
			if (e.getCause() instanceof IOException) {
				throw (IOException) e.getCause();
			}
			throw e;
		}
	}

	public interface ProgressCallback {
		public void transferred(long transferredBytes);
	}

	public static class CountTheOutputStream extends FilterOutputStream {

		ProgressCallback callback;
		private long transferred = 0;

		public CountTheOutputStream(OutputStream out, ProgressCallback callback) {
			super(out);
			this.callback = callback;
		}

		/**
		 * Forwards the whole chunk rather than writing byte by byte as FilterOutputStream does by
		 * default; writes of 4096 and then 100 bytes report 4096, then 4196.
		 */
		@Override
		public void write(byte[] buffer, int offset, int count) {
			try {
				out.write(buffer, offset, count);
				transferred += count;
				callback.transferred(transferred);

			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void write(int oneByte) {
			try {
				out.write(oneByte);
				transferred++;
				callback.transferred(transferred);

			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}

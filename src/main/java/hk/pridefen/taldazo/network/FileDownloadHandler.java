/*
 * Response handler for downloads. On status 200 with a body it streams the entity into the file at
 * the given path. In every case it returns the HTTP status code, which becomes
 * HttpUtil.downloadFile's result.
 */
package hk.pridefen.taldazo.network;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

class FileDownloadHandler implements ResponseHandler<Integer> {

	private final String filePath;

	public FileDownloadHandler( String savePath) {
		filePath = savePath;
	}

	public Integer saveResponse(HttpResponse response) throws ClientProtocolException, IOException {
		HttpEntity entity = response.getEntity();
		int code = response.getStatusLine().getStatusCode();
		if (code == 200 && entity != null) {
			// write body to the target file
			FileOutputStream os = new FileOutputStream(filePath);
			try {
				entity.writeTo(os);
			} finally {
				// Closing in finally releases the file even when writeTo throws; the exception
				// still propagates.
				os.close();
			}
			return code;
		}
		
		return code;
	}

	public Integer handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		return saveResponse(response);
	}
}

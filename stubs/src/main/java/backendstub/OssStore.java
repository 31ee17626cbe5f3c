package backendstub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Object store of the stand-in for the app's backend server, in place of Aliyun OSS:
 * PUT/GET /oss/&lt;bucket&gt;/&lt;key&gt;, each request signed as OSS signs it
 * ("OSS keyId:" + base64 HMAC-SHA1 of method\nmd5\ntype\ndate\n/bucket/key), else 403.
 * The key pair lives only here; /service/oss/signature signs for the app.
 */
public class OssStore {

	static final String KEY_ID = "TMSTUBKEY";
	private static final String SECRET = "tweemee-stub-oss-secret";
	/** Bucket of the app's pictures (ossBucketImage in environment_config). */
	static final String IMAGE_BUCKET = "tweemee-img";

	public static class Obj {
		public final byte[] bytes;
		public final String type;

		Obj(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	/** Objects by "bucket/key". */
	public final Map<String, Obj> objects = new LinkedHashMap<>();

	static String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return "OSS " + KEY_ID + ":" + Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Obj get(String bucket, String key) {
		return objects.get(bucket + "/" + key);
	}

	synchronized void clear() {
		objects.clear();
	}

	/** A small solid-colour PNG (colour from the key) under key in the image bucket. */
	synchronized void putGenerated(String key) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(key.hashCode()).brighter().getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		objects.put(IMAGE_BUCKET + "/" + key, new Obj(out.toByteArray(), "image/png"));
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/oss/".length());
		String method = ex.getRequestMethod();
		int slash = path.indexOf('/');
		if (slash <= 0 || slash == path.length() - 1) {
			BackendServer.send(ex, 404, new byte[0], "text/plain");
			return;
		}
		String type = header(ex, "Content-Type");
		// Unlike Aliyun OSS, the string signed here leaves out the canonicalized x-oss- headers
		// and any sub-resource of the request. The Date header is never checked against the clock
		// either, so a request that OSS would refuse as too far off in time still passes here.
		String toSign = method + "\n" + header(ex, "Content-MD5") + "\n" + type + "\n" + header(ex, "Date") + "\n/" + path;
		if (!sign(toSign).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			// In this stub, errors come back as a bare plain-text code, whereas OSS sends an XML
			// error document.
			BackendServer.send(ex, 403, "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		Obj found = null;
		synchronized (this) {
			if (method.equals("PUT")) {
				objects.put(path, new Obj(body, type.isEmpty() ? "application/octet-stream" : type));
			} else {
				found = objects.get(path);
			}
		}
		if (method.equals("PUT")) {
			BackendServer.send(ex, 200, new byte[0], "text/plain");
		} else if (found == null) {
			BackendServer.send(ex, 404, "NoSuchKey".getBytes(StandardCharsets.UTF_8), "text/plain");
		} else {
			BackendServer.send(ex, 200, found.bytes, found.type);
		}
	}

	private static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}
}

package codec;

import java.util.Base64;

/**
 * data URL (data:...;base64,) 또는 Base64 문자열을 바이트 배열로 바꾸는 디코더
 */
public class DataUrlDecoder {
	public final byte[] decode(String data) {
		int comma = data.startsWith("data:") ? data.indexOf(',') : -1;
		return Base64.getMimeDecoder().decode(data.substring(comma + 1));
	}
}

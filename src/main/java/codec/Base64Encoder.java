package codec;

import java.util.Base64;

/**
 * 바이트 배열을 Base64 문자열로 바꾸는 인코더 (RFC 4648, 줄바꿈 없음)
 */
public class Base64Encoder {
	public final String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}

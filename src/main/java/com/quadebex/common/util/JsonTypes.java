package com.quadebex.common.util;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * JSON 객체와 배열 (json-simple 의 타입을 그대로 쓴다: 값은 따옴표 없이, 정수는 Long 으로 출력된다)
 */
public class JsonTypes {
	private JsonTypes() {}

	public static class JsonObject extends JSONObject {
	}

	public static class JsonArray extends JSONArray {
	}
}

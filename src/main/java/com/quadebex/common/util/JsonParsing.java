package com.quadebex.common.util;

import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON 문자열을 JsonTypes 의 객체와 배열로 읽는 파서
 */
public class JsonParsing {
	private JsonParsing() {}

	public static class JsonParser {
		private static final ContainerFactory FACTORY = new ContainerFactory() {
			public Map createObjectContainer() {
				return new JsonTypes.JsonObject();
			}

			public List creatArrayContainer() {
				return new JsonTypes.JsonArray();
			}
		};

		public final Object parse(String json) throws ParseException {
			return new JSONParser().parse(json, FACTORY);
		}
	}
}

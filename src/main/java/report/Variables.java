package report;

import java.util.Hashtable;

/**
 * 폼 변수 (:[A]이름): 이름 -> 값
 */
public class Variables extends Hashtable {
	public final String getValue(String name) {
		Object value = get(name);
		return value == null ? "" : value.toString();
	}
}

package expr;

/**
 * 식의 파싱/평가 중 오류 (빈 스택, 남은 자식 없음)
 */
public class ExprException extends RuntimeException {
	public ExprException(String message) {
		super(message);
	}
}

package expr;

/**
 * ExprNode의 자식을 차례로 읽는 위치
 */
public class ChildCursor {
	int index = 0;
}

package report;

/**
 * 리포트 폼과 그 평가 상태 (식을 평가할 때의 뷰어, 현재 컴포넌트, 변수)
 */
public class EvalContext {

	// read by the expressions

	// the report engine

}

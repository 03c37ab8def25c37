package expr;

/**
 * decode가 인자 순서를 뒤집을 때 쓰는 스택
 */
public class ArgStack extends ExprStack {
}

package render;

/**
 * 글자 그리기에 넘기는 문서 뿌리 요소 (자리표시: 그리기는 이 값을 읽지 않는다)
 */
public class RootElement {
}

package expr;

import java.util.Vector;

/**
 * 식 트리의 노드: type 1 함수, 2 문자열, 3 숫자, 4 필드, 5 메타, 6 변수, 7 속성, 8 정보 필드, 9 괄호, 11 연산자, 13 논리값, 15 조회값
 */
public class ExprNode {
	public int type;
	public String value = "";
	public boolean closed = false;
	public boolean resolved = false;
	public int argCount = 0;
	public int priority = 0;

	private Vector children = new Vector();

	public ExprNode(int type) {
		this.type = type;
	}

	/**
	 * The parser hands operands over last first, so a new child goes in front.
	 */
	public final void addChild(ExprNode child) {
		children.insertElementAt(child, 0);
	}

	public final boolean isFull() {
		return children.size() >= 2;
	}

	public final ChildCursor children() {
		return new ChildCursor();
	}

	/**
	 * Throws once no child is left; visitNode ends its loop that way.
	 */
	public final ExprNode nextChild(ChildCursor cursor) {
		if (cursor.index >= children.size()) throw new ExprException("no child left");
		return (ExprNode)children.elementAt(cursor.index++);
	}
}

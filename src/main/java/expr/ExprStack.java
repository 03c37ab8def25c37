/*
 * A last-in, first-out stack over a Vector; pop goes through peek, so both throw ExprException on
 * an empty stack instead of a Vector exception.
 */
package expr;

import java.util.Vector;

/**
 * 파서와 평가기의 스택. 빈 스택에서 peek/pop 하면 ExprException.
 */
public class ExprStack {
	private Vector items = new Vector();

	public final void push(Object item) {
		items.addElement(item);
	}

	public final Object pop() {
		Object item = peek();
		items.removeElementAt(items.size() - 1);
		return item;
	}

	public final Object peek() {
		if (items.isEmpty()) throw new ExprException("empty stack");
		return items.lastElement();
	}

	public final int size() {
		return items.size();
	}
}

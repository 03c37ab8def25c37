package expr;

import chart.Chart;
import model.Drawable;
import report.EvalContext;

/**
 * 차트 글자의 식을 평가한다: 차트가 있으면 그 CHART 컴포넌트가 현재 컴포넌트, s는 this()의 값.
 */
public class Evaluator {
	private Evaluator() {}

	public static final String evaluate(EvalContext context, Chart chart, String s, ExprNode node, String format) {
		String saved = context.emptyValue;
		context.emptyValue = s;
		try {
			return evaluate(context, chart, node, format);
		} finally {
			context.emptyValue = saved;
		}
	}

	/**
	 * format names the kind of text wanted ("STRING", "NUMBER"); the value comes back as evaluated.
	 */
	public static final String evaluate(EvalContext context, Chart chart, ExprNode node, String format) {
		Drawable saved = context.context;
		if (chart != null) context.context = chart.getModel();
		try {
			return ExprParser.getValue(context, node);
		} finally {
			context.context = saved;
		}
	}
}

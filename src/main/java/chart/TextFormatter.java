/*
 * Converts raw strings into chart display text. formatText, formatTextFor and formatTextWith run a
 * string through an expression parsed from valueFormat, with format naming the result type.
 * formatValue instead parses the string itself as the expression. format applies a locale pattern
 * through NlsFormat. The variants that take a chart read the evaluation context from its model.
 */
package chart;

import report.EvalContext;
import expr.Evaluator;
import expr.ExprParser;
import format.NlsFormat;

public class TextFormatter
{
    public static final String formatText(EvalContext context, String s,
                                          String valueFormat, String format)
    {
        // The evaluator receives no chart here, only the context.
        return formatTextWith(context, null, s, valueFormat, format);
    }

    public static final String formatTextFor(Chart chart, String s,
                                             String valueFormat, String format)
    {
        return formatTextWith(chart.getModel().context, chart, s, valueFormat, format);
    }

    public static final String formatTextWith(EvalContext context, Chart chart,
                                              String s, String valueFormat,
                                              String format)
    {
        // A null or empty valueFormat returns s unchanged without parsing anything. Legend relies
        // on this for its default empty format.
        if(valueFormat == null || valueFormat.equals(""))
        {
            return s;
        } else
        {
            return Evaluator.evaluate(context, chart, s, ExprParser.parse(valueFormat), format);
        }
    }

    public static final String formatValue(Chart chart, String s, String format)
    {
        return formatValueWith(chart.getModel().context, chart, s, format);
    }

    public static final String formatValueWith(EvalContext context, Chart chart, String s, String format)
    {
        // A null or empty input yields the literal "false" instead of being parsed.
        if(s == null || s.equals(""))
            return "false";
        else
            return Evaluator.evaluate(context, chart, ExprParser.parse(s), format);
    }

    public static final String format(String s, String pattern)
    {
        return NlsFormat.format(s, pattern, "");
    }
}

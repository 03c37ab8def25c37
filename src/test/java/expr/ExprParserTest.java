/*
 * Tests ExprParser by parsing and evaluating expressions against a form from Forms.load, which
 * holds a table on data set d0, a chart on d1 and an extra query d2 used later by a crosstab. v()
 * parses, then evaluates against ctx, whose context field picks the item that column references
 * and aggregates read. Most tests use tables of expression and expected-text pairs, with the
 * expression passed as the failure message.
 */
package expr;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import chart.ChartData;
import report.ChartReport;
import report.CrosstabReport;
import report.EvalContext;
import report.Forms;
import report.TableReport;

class ExprParserTest {
	EvalContext ctx;
	TableReport table;

	@BeforeEach
	void form() throws Exception {
		// Dan's price 'x' is not numeric, so avg(:price) = (2.5+1+4+2)/4 = 2.375: the bad value is
		// left out of both the sum and the count.
		ctx = Forms.load("<table dataset='d0'/><chart dataset='d1' category='mon' series='s1'/>",
				"SELECT * FROM (VALUES ('Bob','5','2.5','A'), ('Ann','3','1','A'), ('Cid','7','4','B'), ('Dan','1','x','B'), ('Eve','4','2','C')) AS t(name, qty, price, dept)",
				"SELECT * FROM (VALUES ('Jan','10'), ('Feb','20')) AS t(mon, s1)",
				"SELECT * FROM (VALUES ('a','x','1'), ('a','y','2'), ('b','x','3'), ('a','x','4')) AS t(r, c, v)");
		table = (TableReport)Forms.item(ctx, 0);
		// With the table as context, :qty and :price read its current row, here Bob: 5 * 2.5 gives
		// 12.50.
		ctx.context = table;
	}

	String v(String e) {
		return ExprParser.getValue(ctx, ExprParser.parse(e));
	}

	@Test
	void operatorsAndPrecedence() {
		// A quoted operand makes + concatenate ('1' + 2 is 12), 0.3 - 0.1 comes out exactly 0.2,
		// division by zero gives 0, and a bare A compares as text.
		String[][] cases = { { "1+2*3", "7" }, { "8 - 3 - 2", "3" }, { "(1+2)*3", "9" }, { "2 * -3", "-6" }, { "0.3 - 0.1", "0.2" },
				{ "0.5 * 0.4", "0.20" }, { "7/0", "0" }, { "1/4", "0.25" }, { "'1' + 2", "12" }, { "1E3 + 0", "1000" },
				{ ":qty * :price", "12.50" }, { ":name + 'x'", "Bobx" }, { "1 = 1 && 2 > 1", "true" }, { "'abc' < 'abd'", "true" }, { ":dept = A", "true" } };
		for (int i = 0; i < cases.length; i++) assertEquals(cases[i][1], v(cases[i][0]), cases[i][0]);
	}

	@Test
	void stringNumberDateAndFormatFunctions() {
		// substr is zero-based with an exclusive end (substr('abcdef',1,3) is bc), lpad repeats
		// the whole pad ('ab' twice gives abab7), and decode with no match and no default returns
		// the tested value.
		String[][] cases = { { "substr('abcdef', 2)", "cdef" }, { "substr('abcdef',1,3)", "bc" }, { "replace('a-b-c','-','+')", "a+b+c" },
				{ "length('hello')", "5" }, { "lpad('7',3,'0')", "007" }, { "rpad('7',3,'0')", "700" }, { "lpad('7',3,'ab')", "abab7" },
				{ "index('hello','ll')", "2" }, { "int(-2.7)", "-2" }, { "double(3)", "3.0" }, { "sqrt(16)", "4" }, { "sqrt(-1)", "NaN" },
				{ "remainder(7.6,3)", "2" }, { "remainder(-7,3)", "-1" }, { "round(3.14159,2)", "3.14" }, { "trunc(3.999,1)", "3.9" },
				{ "ceil(1.21,1)", "1.3" }, { "floor(-1.21,1)", "-1.3" }, { "if(:qty > 3,'big','small')", "big" },
				{ "decode(:qty,1,'a',5,'five','z')", "five" }, { "decode(:qty,1,'a','z')", "z" }, { "decode(2,1,'a')", "2" },
				{ "format('X','v','p')", "v" }, { "format('N','1234.5','#,##0.00')", "1,234.50" }, { "format('D','20240210','dd.MM.yyyy')", "10.02.2024" },
				{ "format('S','2','1=one;2=two')", "two" }, { "formatnls('N','nope')", "#" }, { "formatnls('D','en_US','2024-02-10')", "02/10/2024" },
				{ "mask('12345','222-2')", "123-4" }, { "urlencode('a b&c')", "a+b%26c" }, { "utf8encode('한 글')", "%ED%95%9C+%EA%B8%80" },
				{ "lastday('2024-02-10')", "29" }, { "getMetaValue('a','b')", "a,b" } };
		for (int i = 0; i < cases.length; i++) assertEquals(cases[i][1], v(cases[i][0]), cases[i][0]);
		assertTrue(v("today()").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	void aggregatesAndGroups() {
		// sum(:qty) is 5+3+7+1+4 = 20, and a space before the parenthesis is allowed.
		String[][] cases = { { "sum(:qty)", "20" }, { "count(:qty)", "5" }, { "max(:qty)", "7" }, { "min(:price)", "1" },
				{ "avg(:price)", "2.375" }, { "firstValue(:name)", "Bob" }, { "lastValue(:name)", "Eve" }, { "sum(:qty * 2)", "40" },
				{ "sum (:qty)", "20" } };
		for (int i = 0; i < cases.length; i++) assertEquals(cases[i][1], v(cases[i][0]), cases[i][0]);
		// Pages start at rows 0, 2 and 4, so row 3 is the second row of page two: pagesum is 7+1 =
		// 8, accumsum over rows 0..3 is 16, and dept B so far is 7+1 = 8.
		table.pageStarts = new Vector(Arrays.asList(0, 2, 4));
		table.currentRow = 3;
		assertEquals("8", v("pagesum(:qty)"));
		assertEquals("16", v("accumsum(:qty)"));
		assertEquals("8", v("groupaccumsum(dept, :qty)"));
		assertEquals("2", v("groupcount('dept')"));
		assertEquals("2", v("grouptotalcount('dept')"));
		assertEquals("2", v("groupcount2('dept')"));
		assertEquals("3", v("grouptotalcount2('dept')"));
		assertEquals("2", v("pagerow()"));
		assertEquals("Cid", v("getValue('name', 2)"));
		// getValue by row index reads another row without moving currentRow.
		assertEquals(3, table.currentRow);
		// grouppage gives 0 until dept is listed in the table's groups.
		assertEquals("0", v("grouppage('dept')"));
		table.groups.addElement("dept");
		table.pageStarts = new Vector(Arrays.asList(0, 3));
		assertEquals("2", v("grouppage('dept')"));
		assertEquals("2", v("grouptotalpage('dept')"));
	}

	@Test
	void countersPagingVariablesAndMeta() {
		// seq counts separately for each key, starting at 1.
		assertEquals("1", v("seq('k')"));
		assertEquals("2", v("seq('k')"));
		ctx.currentPage = 2;
		ctx.totalPage = 9;
		assertEquals("2", v("page()"));
		assertEquals("9", v("totalpage()"));
		// With isPagingAll the page numbers are left as placeholders to fill in later.
		ctx.report.isPagingAll = true;
		assertEquals("^page^", v("page()"));
		assertEquals("^totalpage^", v("totalpage()"));
		ctx.report.isPagingAll = false;
		ctx.report.isMultiReportPaging = true;
		ctx.report.pagesBefore = 3;
		// Multi-report paging adds pagesBefore to the current page, 2 + 3 = 5, while the total
		// stays a placeholder.
		assertEquals("5", v("page()"));
		assertEquals("^totalpage^", v("totalpage()"));
		ctx.variables().put("myvar", "V");
		assertEquals("V", v(":[A]myvar"));
		ctx.report.properties.setProperty("meta.grp.key", "M");
		ctx.report.properties.setProperty("nls.hello", "Hi {0}");
		// The meta reference's ']' separators select property meta.grp.key.
		assertEquals("M", v(":[M]grp]key"));
		assertEquals("k", v("getMetaValuenls('k')"));
		// An unknown nls key evaluates to itself and is recorded in metaValues.
		assertEquals("k", ctx.metaValues().get("k"));
		// The second argument fills the {0} slot of the nls.hello text.
		assertEquals("Hi Bo", v("getMetaValuenls('hello','Bo')"));
		ctx.emptyValue = "E";
		assertEquals("E", v("this()"));
	}

	@Test
	void chartAndCrosstabFunctions() {
		ChartReport chart = (ChartReport)Forms.item(ctx, 1);
		ChartData data = chart.getChartData();
		ctx.context = chart;
		// Before any selection, :s1 reads the chart data's first row, 10.
		assertEquals("10", v(":s1"), "no series current");
		data.select(0, 0, 1);
		// In chart context, sum(:s1) and an unknown column both fall back to emptyValue.
		ctx.emptyValue = "99";
		String[][] cases = { { "chartvalue()", "20" }, { "chartcategory()", "Feb" }, { "chartseries()", "s1" }, { "sumSeries()", "Feb" },
				{ "sumCategory()", "s1" }, { "sum(:s1)", "99" }, { ":s1", "20" }, { ":nope", "99" } };
		for (int i = 0; i < cases.length; i++) assertEquals(cases[i][1], v(cases[i][0]), cases[i][0]);
		CrosstabReport cross = new CrosstabReport();
		cross.rowField = "r";
		cross.columnField = "c";
		cross.valueField = "v";
		cross.dataSet = "d2";
		// The crosstab is added after loading, so bindData runs again to attach it to d2.
		ctx.getLayout().getPortion("MP").addItem(cross);
		ctx.getLayout().bindData(ctx);
		ctx.context = cross;
		// Cell (0,0) is r=a, c=x, whose values 1 and 4 add to 5; an out-of-range row gives 0, and
		// sum(:v) is 1+2+3+4 = 10.
		assertEquals("5", v("getValue(0, 0)"));
		assertEquals("0", v("getValue(5, 0)"));
		assertEquals("10", v("sum(:v)"));
	}

	@Test
	void failuresGiveEmptyText() {
		// Failed parses give empty text even with debug on, but an unfinished comparison throws
		// instead.
		ctx.report.isDebug = true;
		assertEquals("", ExprParser.getValue(ctx, null));
		assertEquals("", v("substr("));
		assertEquals("", v("if(1)"));
		assertThrows(StringIndexOutOfBoundsException.class, () -> v("1 <"));
	}
}

/*
 * Turns report expression text into an ExprNode tree and evaluates that tree to a string for the
 * current report context. parse scans the text once. It keeps operands and built subtrees on one
 * stack, and pending operators, open functions, parentheses and finished arguments on another,
 * combining them by operator priority in the manner of the shunting-yard method. getValue walks
 * the tree with visitNode, children before parent, and applyFunction pops each node's arguments
 * from a shared ExprStack and pushes one result back. Field, aggregate, group and page values come
 * from the report object in context.context, cast according to its type string such as TABLE, MDC,
 * CROSSTAB or CHART. Every value travels as text, node types decide whether an operator treats it
 * as a number, a string or a boolean, and the static depth counter is the only mutable static
 * state.
 */
package expr;

import core.ReportDocumentInterface;
import core.ReportLog;

import report.EvalContext;

import report.BcReport;
import report.ChartReport;
import report.CrosstabReport;
import report.MdcReport;
import report.MetaValueResolver;
import report.TableReport;
import report.VmdcReport;

import format.NlsFormat;

import chart.ChartData;

import com.quadebex.common.util.CalendarDate;
import com.quadebex.common.util.MathUtil;
import com.quadebex.common.util.StringReplacer;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Node types used in this file: 1 function call, 2 string, 3 number, 4 plain field, 5 :[M...]
 * reference, 6 :[A...] variable, 7 :[C...] property, 8 :[I...] info field, 9 parenthesis marker,
 * 11 operator, 13 boolean, 15 value fetched from the report. formatNames, numberFormats and
 * dateFormats are used by formatnls without qualification but are not declared in this class, so
 * they come from ReportDocumentInterface.
 */
public class ExprParser implements ReportDocumentInterface {
	/**
	 * Parenthesis nesting of the field name that isExpressionChar is scanning. Because it is
	 * static, resetDepth must run before each name; parse is synchronized on the class, so two
	 * parses never update it at the same time.
	 */
	public static int depth = 0;

	/**
	 * applyFunction selects comparisons by index here: 0 is <>, 1 <=, 2 >=, 3 <, 4 = and 5 >.
	 * parse builds exactly these strings and gives each priority 2, below arithmetic and above &&
	 * and ||.
	 */
	public final static String[] comparisonOps = { "<>","<=",">=","<","=",">" };
	/**
	 * Indexes 0 to 5 are +, -, *, /, && and ||. parse assigns + and - priority 3, * and / priority
	 * 5, and && and || priority 1, so 1+2*3 groups as 1+(2*3) and a comparison is grouped before
	 * &&.
	 */
	public final static String[] operators = {"+","-","*","/","&&","||"};
	/**
	 * Function words are compared case-sensitively, so sum matches but SUM does not. applyFunction
	 * and visitNode pick each function by its index in this array, so inserting or reordering a
	 * name shifts every index used there.
	 */
	public final static String[] functionNames = {"page","pagerow","totalpage","today", "sum","count","groupcount","grouptotalcount","totalcount", "max","min","avg","if","this", "contain","substr","remainder","replace","length","decode", "int","str","double","round","trunc","ceil","floor","abs", "trim","ltrim","rtrim","uppercase","lowercase","initcap","index","grouppage","grouptotalpage", "lpad","rpad","lastday","seq","linkValue","chartLinkValue","chartvalue","linkCategory","chartLinkCategory","chartcategory", "linkSeries","chartLinkSeries","chartseries","thisValue","thisCategory","thisSeries","sumSeries", "sumCategory","format", "firstValue", "lastValue", "concat", "getValue", "groupcount2","grouptotalcount2", "urlencode", "utf8encode", "drmCopyProtect", "drmBarcode", "voiceyeImage", "getMetaValue", "seqr", "formatnls", "accumsum", "groupaccumsum", "pagesum", "mask", "sqrt", "getMetaValuenls"};
	/**
	 * Lines up by position with functionNames, 76 entries each, giving the argument count each
	 * call takes. -1 appears at substr, decode, getMetaValue, formatnls and getMetaValuenls, the
	 * functions whose branch in applyFunction accepts more than one count.
	 */
	public final static int[] argCounts = { 0,0,0,0,1,1,1,1,0,1, 1,1,3,0,2,-1,2,3,1,-1, 1,1,1,2,2,2,2,1,1,1, 1,1,1,1,2,1,1,3,3,1, 1,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,3,1,1,2,2, 1,1,1,1,0,0,1,-1,1,-1, 1,2,1,2,1,-1};
	/**
	 * parse compares a trimmed, lowercased word to both entries, so TRUE becomes the boolean true;
	 * the if function tests its condition against entry 0 exactly.
	 */
	public final static String[] booleanLiterals = { "true","false" };


	/**
	 * Returns null for null or empty text, otherwise the root of the tree. When the ')', ',' and
	 * final-drain steps fail, they print a BuildParser code to standard output and scanning goes
	 * on, with an empty string node wherever an operand is missing. Example: 1+2*3 leaves 1, 2 and
	 * 3 on opStack and + and * on funcStack; the drain joins 3 and 2 under *, then joins that
	 * product and 1 under +.
	 */
	public final static synchronized ExprNode parse(String expr) {
		if (expr == null || expr.equals("")) return null;

		ExprNode result = null;
		ExprStack opStack = null, funcStack = null;
		ExprNode expNode = null;
		char c;
		int index = 0;

		// True whenever the next token must be an operand: at the start, after an operator, after
		// a comma and after a function name. This flag turns a leading + or - into a sign and lets
		// a leading = be ignored.
		boolean missingOperand = true;
		// Set only on the operator path and never reset per character; the reduction loop compares
		// against this value, not against the new node's own priority.
		int priority = 0;
		int argCount = 0;

		// opStack holds operands, built subtrees and, for each open function, a type 9 marker
		// below its arguments. funcStack holds pending operators, functions waiting for ')',
		// grouping markers and arguments already finished by a comma.
		opStack = new ExprStack();
		funcStack = new ExprStack();

		while (index >= 0 && index < expr.length()) {
			String tempString = "";
			// index moves past c before the switch, so inside each case expr.charAt(index) is the
			// character after the current one, and look-ahead code advances index to consume it.
			c = expr.charAt(index++);

			// The operator cases fall through one another, each guarded by its own test of c. A
			// two-character operator loads its second character into c, so the '<' and '>' tests
			// also require tempString to be empty: after <> the '>' case must not match again.
			switch (c) {
			case ' ': case '\t': case '\r': case '\n':
				continue;

			// For || the second character is read into c, so the following '&' test fails and
			// index++ consumes it; && enters at its own case and goes through the same index++.
			case '|':
				if (c == '|') { c = expr.charAt(index); tempString = "||"; priority=1; }
			case '&':
				if (c == '&') { c = expr.charAt(index); tempString = "&&"; priority=1; }
				index++;
			case '+':
				if (c == '+')  { tempString = "+"; priority = 3; }
			case '-':
				if (c == '-')  { tempString = "-"; priority = 3; }
			case '*':
				if (c == '*') { tempString = "*"; priority = 5; }
			case '/':
				if (c == '/') { tempString = "/"; priority = 5; }
			// Looks at the next character: '>' gives <> and '=' gives <=, and both consume it.
			// Anything else gives a plain < and is read again as the next token.
			case '<':
				if (c == '<' && tempString.equals("")) {
					c = expr.charAt(index);
					if (c == '>') { tempString = "<>";  index++; }
					else if(c == '=') { tempString = "<="; index++; }
					else { tempString = "<"; }
					priority = 2;
				}
			// Same look-ahead for >=; a plain > leaves the next character for the next pass.
			case '>':
				if (c == '>' && tempString.equals("")) {
					c = expr.charAt(index);
					if (c == '=') { tempString = ">="; index++; }
					else { tempString = ">";  }
					priority = 2;
				}
				// Operators leave the switch to become nodes below; every operand case ends with
				// continue instead.
				break;

			// Quoted text always becomes a string node, even when it looks like a number, so '5'
			// adds and compares as text. There is no escape sequence: the first quote after the
			// opening one ends the literal.
			case '\'': {
				expNode = new ExprNode(2);
				c = expr.charAt(index);
				StringBuffer literal = new StringBuffer();
				literal.append(tempString);
				// collect the characters up to the closing quote
				for (; c != '\'' && index + 1 < expr.length(); index++, c = expr.charAt(index)) {
					literal.append(c);
				}
				// Steps past the closing quote so the next pass starts after the literal.
				index++;
				expNode.value = literal.toString();
				opStack.push(expNode);
				missingOperand = false;
				continue;
			}

			// If the function on top of funcStack has not yet seen its '(', this one opens its
			// argument list: the function is marked closed and a type 9 marker goes on opStack to
			// fence off its arguments. Otherwise it is a grouping parenthesis and its marker goes
			// on funcStack; this also covers an empty funcStack, where peek throws ExprException.
			case '(':
				try {
					ExprNode temp1 = (ExprNode)funcStack.peek();
					if (temp1.type == 1 && !temp1.closed) {
						temp1.closed=true;
						opStack.push(new ExprNode(9));
						continue;
					}
				} catch (ExprException exnull) {}

				funcStack.push(new ExprNode(9));
				continue;
			// Unwinds funcStack to the matching opener. Unclosed operators on top are first built
			// into subtrees with two operands each. Then every other entry, such as a
			// comma-finished argument or a resolved call, is moved back onto opStack until an
			// unresolved function or a grouping marker appears.
			case ')':
				try {
					argCount = 0;
					ExprNode temp = (ExprNode)funcStack.pop();

					if (!(temp.type == 1 || temp.type == 9)) {
						// This loop ignores priority: every pending operator back to the opener is
						// reduced now.
						while (temp.type == 11 && !temp.closed) {
							temp.addChild((ExprNode)opStack.pop());
							temp.addChild((ExprNode)opStack.pop());
							opStack.push(temp);
							temp = (ExprNode)funcStack.pop();
						}
					}

					while (! (temp.type == 1 && !temp.resolved) && temp.type != 9) {
						opStack.push(temp);
						temp = (ExprNode)funcStack.pop();
					}

					// For a call, everything on opStack above the function's marker is moved to
					// funcStack and counted, the marker is dropped, and the arguments are popped
					// back off as children. addChild therefore receives the last argument first,
					// in the same order an operator receives its right operand and then its left.
					// f() gets argCount 0 and f(a,b,c) gets 3.
					if (temp.type == 1) {
						// Stops at the type 9 marker that '(' placed on opStack for this function.
						while (((ExprNode)opStack.peek()).type != 9) {
							funcStack.push(opStack.pop());
							argCount++;
						}

						opStack.pop();
						for (int i=0;i<argCount;i++) temp.addChild((ExprNode)funcStack.pop());
						temp.argCount = argCount;
						temp.resolved = true;
						opStack.push(temp);
						// The finished call now sits on opStack as a single operand.
						missingOperand = false;
						continue;
					}

					// A grouping parenthesis leaves nothing behind: its contents already form one
					// subtree on opStack, so (1+2)*3 multiplies the sum.
					if (temp.type == 9) { }
					continue;
				} catch (Exception e) {
					// Reached when the unwinding needs an entry that is not there, as with a ')'
					// that has no opener; the code is printed and scanning resumes with the next
					// character.
					System.out.println("BuildParser Err 134");
					continue;
				}

			// Ends one argument. Unclosed operators above the function are built into subtrees,
			// and the finished argument is popped from opStack, marked closed and parked on
			// funcStack until ')' collects it. A missing operand is replaced by an empty string
			// node rather than failing.
			case ',':
				try {
					ExprNode temp = (ExprNode)funcStack.peek();

					// Reads as: keep going while the top is an operator that is neither closed nor
					// full.
					while (!(temp.type != 11 || temp.closed || temp.isFull())) {
						temp = (ExprNode)funcStack.pop();
						try {
							temp.addChild((ExprNode)opStack.pop());
						} catch (Exception e2) {
							System.out.println("BuildParser Err 337");
							ExprNode temp2 = new ExprNode(2);
							temp2.value = "";
							temp.addChild(temp2);
						}

						try {
							temp.addChild((ExprNode)opStack.pop());
						} catch (Exception e3) {
							System.out.println("BuildParser Err 347");
							ExprNode temp2 = new ExprNode(2);
							temp2.value = "";
							temp.addChild(temp2);
						}

						opStack.push(temp);

						temp = (ExprNode)funcStack.peek();
					}

					result = (ExprNode)opStack.pop();
					// An empty argument, as in f(,x), leaves the function's marker on top; the
					// marker goes back and an empty string node becomes the argument.
					if (result.type == 9)
					{
						opStack.push(result);
						result = new ExprNode(2);
						result.value = "";
					}

					// A finished argument such as 1+2 is itself a type 11 node. The closed flag
					// keeps the reduction loops and ')' from taking it for a pending operator and
					// attaching more operands to it.
					result.closed = true;
					funcStack.push(result);
					// The next token starts a fresh argument, so a + or - there is read as a sign.
					missingOperand = true;
				} catch (Exception e) {
					System.out.println("BuildParser Err 368");
				}
				continue;

			// A colon starts a reference. Without '[' it is a plain field. With '[' the letter
			// that follows picks variable (A), property (C), info field (I) or meta (M), and
			// characters after the letter are skipped before the name is read: one for A and I,
			// two for C.
			case ':':
				if (expr.charAt(index) != '[') {
					expNode = new ExprNode(4);
				} else {
					index++;
					c = expr.charAt(index++);
					switch (c) {
					case 'A':
						expNode = new ExprNode(6);
						index++;
						break;
					case 'C':
						expNode = new ExprNode(7);
						index++;
						index++;
						break;
					case 'I':
						expNode = new ExprNode(8);
						index++;
						break;
					// M skips the character after the letter, keeps everything up to ']' as a
					// prefix, adds '#' and skips the ']'. The name read next follows, so the
					// stored value reads prefix#name, which applyFunction splits at the first '#'.
					case 'M':
						expNode = new ExprNode(5);
						index++;
						c = expr.charAt(index);
						while (c != ']') {
							tempString += c;
							++index;
							c = expr.charAt(index);
						}
						tempString += "#";
						index++;

						break;
					default:
						break;
					}
				}
				// depth must start at zero for each name because isExpressionChar counts the
				// parentheses within it. In sum(:total) the name ends at the ')' that would take
				// depth to -1, which leaves that ')' for the call.
				resetDepth();
				while (isExpressionChar(expr,index)) {
					tempString += expr.charAt(index++);
				}

				expNode.value = tempString;
				opStack.push(expNode);
				missingOperand = false;
				continue;

			// '=' needs no look-ahead here; it is recognised after the switch and given priority
			// 2.
			case '=':
				break;

			default:
				// A digit starts a number that also takes further digits, '.' and 'E', so 12.5 and
				// 1.5E3 are each single tokens.
				if (c>='0' && c<='9') {
					tempString += c;

					if (expr.length()>index) {
						c = expr.charAt(index);
						while (isNumberChar(c)) {
							tempString += c;
							index++;
							if (expr.length()<=index) break;
							c = expr.charAt(index);
						}
					}
					// The number keeps its text as typed, so 007 stays 007 until arithmetic parses
					// it.
					expNode = new ExprNode(3);
					expNode.value = tempString;
					opStack.push(expNode);
					missingOperand = false;
				} else {

					// Any other character starts a word that keeps taking characters, operator
					// signs included, until '(', ')', ',', whitespace or the end, so a+b is the
					// single word a+b. A whitespace directly after the first character is still
					// taken. Stopping at '(' or whitespace makes the word a function name;
					// stopping at ')', ',' or the end makes it text.
					tempString += c;

					boolean funcCheck = expr.length()>index;

					if (expr.length()>index) {
						c = expr.charAt(index);
						if (c==')' || c==',') funcCheck = false;
						else {
							while (c!='(') {
								tempString+= c;
								index++;
								if (expr.length()<=index) { funcCheck = false; break; }
								c = expr.charAt(index);

								if (c==' ' || c=='\n' || c=='\t' || c=='\r') break;
								if (c==')' || c==',') { funcCheck = false; break; }
							}
						}
					}

					String tempString2 = tempString.trim().toLowerCase();

					// Only this test trims and lowercases; the stored function name or string
					// keeps the word exactly as written.
					if (tempString2.equals(booleanLiterals[0]) || tempString2.equals(booleanLiterals[1])) {
						expNode = new ExprNode(13);
						expNode.value = tempString2;
						opStack.push(expNode);
						missingOperand = false;
					}
					else {
						// Such a word is plain text without quotes, so format(N, :amount, '#,##0')
						// passes the letter N as a string.
						if (!funcCheck) {
							expNode = new ExprNode(2);
							expNode.value = tempString;
							opStack.push(expNode);
							missingOperand = false;
						} else {
							// The call waits on funcStack, unclosed and unresolved, until its '('
							// and ')' arrive; the ')' case fills in argCount and the children.
							expNode = new ExprNode(1);
							expNode.value = tempString;
							expNode.argCount = 0;
							expNode.resolved = false;
							funcStack.push(expNode);
							missingOperand = true;
						}
					}
				}
				continue;
			}

			// '=' is the only operator still unmatched at this point. With no operand before it,
			// as in =1+2, it is dropped, so the expression reads as 1+2.
			if (c == '=' && tempString.equals("")) {
				tempString = "=";
				priority = 2;
				if (missingOperand) continue;
			}

			// Every operator becomes a type 11 node holding its text and priority. Its two
			// operands are attached later, when an operator of equal or higher priority, a ',', a
			// ')' or the end of the text reduces it.
			ExprNode opNode = new ExprNode(11);
			opNode.value = tempString;
			opNode.priority = priority;

			// a leading sign becomes a multiplication by +1 or -1
			if (missingOperand && (tempString.equals("+") || tempString.equals("-"))) {
				// For -3+1, the number -1 and a * of priority 5 go in before 3 arrives, and the
				// following + reduces that product first, giving ((-1)*3)+1.
				expNode = new ExprNode(3);
				expNode.value = tempString + "1";
				opStack.push(expNode);
				opNode.value = "*";
				opNode.priority = 5;
			} else missingOperand = true;

			// Reduces, from the top of funcStack, every unclosed operator whose priority is at
			// least the new one's, attaching the right operand first and then the left. The >=
			// makes equal priorities group to the left: 8-3-2 becomes (8-3)-2. The loop stops at a
			// function, a marker or a finished argument, and an empty funcStack stops it through
			// ExprException.
			try {
				ExprNode tempNode = (ExprNode)funcStack.peek();
				while (tempNode.type == 11 && tempNode.priority >= priority && !tempNode.closed && tempNode.type != 9) {
					tempNode = (ExprNode)funcStack.pop();
					tempNode.addChild((ExprNode)opStack.pop());
					tempNode.addChild((ExprNode)opStack.pop());
					opStack.push(tempNode);
					tempNode = (ExprNode)funcStack.peek();
				}
			} catch (ExprException exnull) { }

			funcStack.push(opNode);
		}

		// Whatever remains on funcStack is combined, top first, with the top two operands each
		// time, and a missing operand becomes an empty string node. The last operand left on
		// opStack is the root.
		try {
			while (funcStack.size()>0) {
				ExprNode tempNode = (ExprNode)funcStack.pop();
				if (((ExprNode)opStack.peek()).type != 9 && ((ExprNode)opStack.peek()).type == 10) { }
				try {
					tempNode.addChild((ExprNode)opStack.pop());
				} catch (Exception e2) {
					System.out.println("BuildParser Err 452");
					ExprNode temp2 = new ExprNode(2);
					temp2.value = "";
					tempNode.addChild(temp2);
				}
				try {
					tempNode.addChild((ExprNode)opStack.pop());
				} catch (Exception e3) {
					System.out.println("BuildParser Err 462");
					ExprNode temp2 = new ExprNode(2);
					temp2.value = "";
					tempNode.addChild(temp2);
				}
				opStack.push(tempNode);
			}

			result = (ExprNode)opStack.pop();

		} catch (Exception e) {
			System.out.println("BuildParser Err 471");
		}

		return result;
	}

	/**
	 * Evaluates a parsed tree against the current state of context and returns the value left on
	 * top of the stack. Any exception while evaluating or popping gives the empty string instead.
	 */
	public final static String getValue(EvalContext context, ExprNode expr) {
		try
		{
			// A fresh stack per call, so a failed evaluation cannot leave values behind for the
			// next one.
			ExprStack exprStack = new ExprStack();
			visitNode(context, expr, exprStack);

			return ((ExprNode)exprStack.pop()).value;
		}
		catch(Exception exception) {
			// Logs only in debug mode: a report without an id prints to standard output, and one
			// with an id writes through ReportLog when logErrors is also set. Every catch in
			// applyFunction repeats this rule with its own function name.
			if("".equals(context.report.reportId) && context.report.isDebug)
				System.out.println("ExprParser.getValue Err");
			else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > getValue");
				ReportLog.log(buffer);
				buffer.setLength(0);
			}
			return "";
		}
	}

	/**
	 * Called by parse before each field name so that isExpressionChar counts that name's
	 * parentheses from zero.
	 */
	public final static void resetDepth() {
		depth = 0;
	}

	/**
	 * Decides whether the character at index still belongs to a field name, updating the shared
	 * depth as it passes '(' and ')'. At depth 0, a NUL, space, tab, newline, ':', ',', '=', any
	 * of + - * /, || or && ends the name. Inside parentheses they do not, so :f(a,b)+1 reads the
	 * name f(a,b). '<' and '>' never end a name, so a comparison after a field needs a space
	 * before the sign.
	 */
	public final static boolean isExpressionChar(String expr, int index)
	{
		if (index >= expr.length()) return false;

		char c = expr.charAt(index);

		if ((c=='\0' || c==' ' || c==':' || c==',' || c=='=' || c=='\n' || c=='\t') && (depth==0)) return false;

		if ((c=='+' || c=='-' || c=='*' || c=='/') && (depth==0)) return false;

		if ((c=='(')) depth++;
		if ((c==')')) {
			// A ')' that would take depth below zero closes an enclosing call and ends the name.
			if (--depth < 0) return false;
		}

		// Looks one character ahead, so a single | or & stays in the name and only a doubled one
		// ends it.
		if (expr.length()>(index+1) && expr.charAt(index+1)!='\0')
			if ((c=='|' && expr.charAt(index+1)=='|') || (c=='&' && expr.charAt(index+1)=='&')) 	if (depth==0) return false;

		return true;
	}

	/**
	 * Tells whether a character continues a number whose first digit parse has already taken:
	 * digits, '.' and uppercase 'E'.
	 */
	public final static boolean isNumberChar(char ch) {
		if (
			(ch>='0' && ch<='9') ||
			(ch=='E') ||
			(ch=='.')
		) return true;

		return false;
	}

	/**
	 * Evaluates node after all its children, so each argument's value is on exprStack before
	 * applyFunction runs for the node; a null node pushes nothing.
	 */
	public final static void visitNode(EvalContext context, ExprNode node, ExprStack exprStack) {
		if (node==null) return;
		ChildCursor cursor = node.children();
		ExprNode childExpr = null;

		// Ten functions skip child evaluation: sum, count, max, min, avg, firstValue, lastValue,
		// accumsum, groupaccumsum and pagesum. Their branches take the child expression node
		// itself from the tree and hand it to the report object. They pop nothing, so any values
		// pushed for their children would stay on the stack.
		if (node.type == 1 &&
			(node.value.equals(functionNames[4]) ||
			 node.value.equals(functionNames[5]) ||
			 node.value.equals(functionNames[9]) ||
			 node.value.equals(functionNames[10]) ||
			 node.value.equals(functionNames[11]) ||

			 node.value.equals(functionNames[56]) ||
			 node.value.equals(functionNames[57]) ||

			 node.value.equals(functionNames[70]) ||
			 node.value.equals(functionNames[71]) ||
			 node.value.equals(functionNames[72])
			)) {
			applyFunction(context, node,exprStack);
			return;
		}

		// An exception raised while visiting a child also ends the loop, and applyFunction still
		// runs for this node with whatever its children pushed.
		try {
			// ends by an exception once no child is left
			while (cursor!=null) {
				childExpr = node.nextChild(cursor);
				visitNode(context, childExpr, exprStack);
			}
		} catch (Exception e) {
		}

		applyFunction(context, node,exprStack);
	}

	/**
	 * Applies one node to the value stack: literals and references push one value, operators pop
	 * two, and functions pop the arguments their branch expects and push one result. The type of
	 * each new node steers later operators, which try any type but 2 as a number. When a branch
	 * fails inside its try it logs; int, double, abs, sqrt, remainder and crosstab getValue still
	 * push a fallback, while the branches without one push nothing.
	 */
	public final static void applyFunction(EvalContext context, ExprNode node,ExprStack exprStack) {

		ExprNode rightExpr = null;
		ExprNode leftExpr = null;
		ExprNode moreExpr = null;
		ExprNode evalValue = null;
		boolean numberEvaluation = true;
		double rightNumber = 0.0;
		double leftNumber = 0.0;
		boolean rightBoolean = false;
		boolean leftBoolean = false;
		int i=0;
		String tempValue = "";
		String tempString = "";
		// Decides which report class context.context is cast to; each helper compares this string
		// before casting.
		String report_type = context.context.getType();

		switch (node.type) {
		case 1: /*function*/
			if (node.value.equals(functionNames[0])) { /*page*/
				ExprNode temp = new ExprNode(3);
				// With paging across all reports and a page number available, the literal token
				// ^page^ is pushed instead of a number. With multi-report paging, the current page
				// is offset by report.getTotalPage(): a total of 10 and page 3 give 13.
				if(context.report.isPagingAll && context.hasPageNumber())
					temp.value = "^page^";
				else if(context.report.isMultiReportPaging)
					temp.value = Integer.toString(context.report.getTotalPage() + Integer.parseInt(PageInfo.currentPage(context)));
				else
					temp.value = PageInfo.currentPage(context);
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[1])) { /*pagerow*/
				ExprNode temp = new ExprNode(3);
				temp.value = PageInfo.pageRow(context);
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[2])) { /*totalpage*/
				ExprNode temp = new ExprNode(3);
				// Either paging mode pushes the literal token ^totalpage^ instead of a count.
				if(context.report.isPagingAll || context.report.isMultiReportPaging)
					temp.value = "^totalpage^";
				else
					temp.value = PageInfo.totalPageCount(context);
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[3])) { /*today*/
				ExprNode temp = new ExprNode(2);
				// The timestamp from now is typed as a string, so operators compare it as text.
				temp.value = now(context);
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[4])) { /*sum*/
				try {
					ExprNode temp = new ExprNode(3);
					// visitNode did not evaluate the argument; its expression node is read from
					// the tree and passed to aggregate with code 1. count, max, min, avg and
					// accumsum use codes 2, 3, 4, 5 and 8 the same way. All six pass the result
					// through normalizeNumber, so 12.0 comes back as 12.
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(aggregate(context,exprNode,report_type, 1));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err sum");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > sum");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}

			} else if (node.value.equals(functionNames[5])) { /*count*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(aggregate(context,exprNode,report_type, 2));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err count");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > count");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[6])) { /*groupcount*/
				// Unlike sum, the argument was evaluated by visitNode, so its value, the group
				// label, is popped from the stack. grouptotalcount, groupcount2, grouptotalcount2,
				// grouppage and grouptotalpage do the same.
				try {
					ExprNode temp = new ExprNode(3);
					evalValue = (ExprNode)exprStack.pop();
					temp.value = normalizeNumber(groupCount(context,evalValue.value,report_type));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err groupcount");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > groupcount");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[7])) { /*grouptotalcount*/
				try {
					ExprNode temp = new ExprNode(3);
					evalValue = (ExprNode)exprStack.pop();
					temp.value = normalizeNumber(groupTotalCount(context,evalValue.value,report_type));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err grouptotalcount");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > grouptotalcount");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[8])) { /*totalcount*/
				ExprNode temp = new ExprNode(3);
				// totalcount takes no argument: a new string node with no value set is passed as
				// the expression with code 2, and crosstab reports answer it through aggregate.
				ExprNode param = new ExprNode(2);
				temp.value = normalizeNumber(totalCount(context,param,report_type, 2));
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[9])) { /*max*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(aggregate(context,exprNode,report_type, 3));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err max");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > max");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[10])) { /*min*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(aggregate(context,exprNode,report_type, 4));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err min");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > min");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[11])) { /*avg*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(aggregate(context,exprNode,report_type, 5));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err avg");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > avg");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[70])) { /*accumsum*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(aggregate(context,exprNode,report_type, 8));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err accumsum");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > accumsum");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[71])) { /*groupaccumsum*/
				try {
					ExprNode temp = new ExprNode(3);
					// Both children come straight from the tree. The first child's stored text,
					// not its evaluated value, is the field name, so :amount gives amount. The
					// second child is passed unevaluated with code 9.
					ChildCursor cursor2 = node.children();
					ExprNode exprNode = node.nextChild(cursor2);
					ExprNode exprNode2 = node.nextChild(cursor2);

					temp.value = normalizeNumber(groupAccum(context,exprNode.value, exprNode2,report_type, 9));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err groupaccumsum");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > groupaccumsum");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[72])) { /*pagesum*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = normalizeNumber(pageSum(context,exprNode,report_type));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err pagesum");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > pagesum");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[12])) { /*if*/
				try {
					// Both branches were already evaluated by visitNode, so side effects such as a
					// seq call happen in each of them. The then-value is chosen only when the
					// condition's text is exactly true; any other text, including empty or a
					// number, picks the else-value.
					rightExpr = (ExprNode)exprStack.pop();
					leftExpr = (ExprNode)exprStack.pop();
					evalValue = (ExprNode)exprStack.pop();
					exprStack.push(((evalValue.value.equals(booleanLiterals[0])) ? leftExpr:rightExpr));
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err if");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > if");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}

			} else if (node.value.equals(functionNames[13])) { /*this*/
				ExprNode temp = new ExprNode(15);
				// this yields the context's empty value as a type 15 node, which operators try as
				// a number.
				temp.value = thisValue(context);
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[58])) { /*concat*/
				try {
					rightExpr = (ExprNode)exprStack.pop();
					leftExpr = (ExprNode)exprStack.pop();
					ExprNode temp = new ExprNode(2);
					// Joins the two values as text whatever their types; the result is a string
					// node.
					temp.value = leftExpr.value+rightExpr.value;
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err concat");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > concat");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}

			} else if (node.value.equals(functionNames[14])) { /*contain*/
				try {
					rightExpr = (ExprNode)exprStack.pop();
					leftExpr = (ExprNode)exprStack.pop();
					ExprNode temp = new ExprNode(13);
					// True when the second argument occurs in the first. An empty second argument
					// always counts as found, since indexOf of the empty string is 0.
					if (leftExpr.value.indexOf(rightExpr.value) != -1)
						temp.value = "true";
					else
						temp.value = "false";
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err contain");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > contain");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[15])) { /*substr*/
				ExprNode temp = new ExprNode(2);

				try {
					// With two arguments, text and start: a start past the end gives the empty
					// string, and a non-numeric start is logged and read as 0. A negative start
					// makes substring throw, so the catch below returns the text unchanged.
					if (node.argCount == 2){
						rightExpr = (ExprNode)exprStack.pop(); /*beg*/
						moreExpr = (ExprNode)exprStack.pop(); /*origin*/
						int index = 0;
						try { index = Integer.parseInt(rightExpr.value) ; } catch (Exception e)
						{
							if("".equals(context.report.reportId) && context.report.isDebug) System.out.println("ExprParser.getValue substr(2) Err");
							else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
							{
								StringBuffer buffer = new StringBuffer();
								buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > substr(2)");
								ReportLog.log(buffer);
								buffer.setLength(0);
							}
						}

						if (index > moreExpr.value.length()) { temp.value = ""; }
						else { temp.value = moreExpr.value.substring(index,moreExpr.value.length()); }
					}
					else if (node.argCount == 3) {
						// With three arguments, the third value is used as an exclusive end index
						// clamped to the text length: substr('abcdef', 2, 4) gives cd and
						// substr('abcdef', 2, 10) gives cdef. A negative start, or a start beyond
						// the end index, gives the empty string; a non-numeric end keeps the full
						// length.
						rightExpr = (ExprNode)exprStack.pop();  /*length*/
						leftExpr = (ExprNode)exprStack.pop();   /*beg*/
						moreExpr = (ExprNode)exprStack.pop();   /*origin*/
						int index = 0;
						int lastIndex = moreExpr.value.length();
						try { index = Integer.parseInt(leftExpr.value) ; } catch (Exception e) {
							if("".equals(context.report.reportId) && context.report.isDebug) System.out.println("ExprParser.getValue substr(3) Err");
							else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
							{
								StringBuffer buffer = new StringBuffer();
								buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > substr(3)");
								ReportLog.log(buffer);
								buffer.setLength(0);
							}
						}

						if (index < 0) { temp.value = ""; }
						else {
							try { lastIndex = Integer.parseInt(rightExpr.value); } catch (Exception e) {
								if("".equals(context.report.reportId) && context.report.isDebug) System.out.println("ExprParser.getValue substr(4) Err");
								else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
								{
									StringBuffer buffer = new StringBuffer();
									buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > substr(4)");
									ReportLog.log(buffer);
									buffer.setLength(0);
								}
							}
							if (lastIndex > moreExpr.value.length()) lastIndex = moreExpr.value.length();
							if (index>lastIndex) { temp.value = ""; }
							else {temp.value = moreExpr.value.substring(index,lastIndex); }
						}
					}
				} catch (Exception e) {
					// A failure in either form falls back to the whole original text.
					temp.value = moreExpr.value;
					if("".equals(context.report.reportId) && context.report.isDebug) System.out.println("ExprParser.getValue substr Err");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > substr");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[16])) { /*remainder*/
				ExprNode temp = new ExprNode(3);

				try {
					// The divisor is the second argument and comes off the stack first. Both
					// values are rounded to int before Java's %, so remainder(7.6, 3) is 8 % 3 = 2
					// and remainder(-7, 3) is -1. An empty operand gives 0, and a divisor rounding
					// to 0 throws, which the catch also turns into 0.
					leftExpr = (ExprNode)exprStack.pop();  /*operand2*/
					rightExpr = (ExprNode)exprStack.pop(); /*operand1*/
					if("".equals(rightExpr.value) || "".equals(leftExpr.value)) {
						temp.value = "0";
					} else {
						temp.value = Integer.toString(((int)Math.round(Double.valueOf(rightExpr.value).doubleValue()) % (int)Math.round(Double.valueOf(leftExpr.value).doubleValue())));
					}

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug) {
						System.out.println("ExprParser.getValue remainder Err");
					} else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > remainder");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
					temp.value = "0";
				}
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[17])) { /*replace*/
				try {
					ExprNode temp = new ExprNode(2);

					rightExpr = (ExprNode)exprStack.pop();  /*replacement*/
					leftExpr = (ExprNode)exprStack.pop();   /*pattern*/
					moreExpr = (ExprNode)exprStack.pop();   /*origin*/

					// Arguments are text, pattern and replacement, popped in reverse; an empty
					// pattern returns the text without calling StringReplacer.
					if (leftExpr.value.equals("") ) {
						temp.value = moreExpr.value;
					} else {
						temp.value = StringReplacer.replace(moreExpr.value,leftExpr.value, rightExpr.value);
					}
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err replace");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > replace");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[18])) { /*length*/
				try {
					ExprNode temp = new ExprNode(3);

					rightExpr = (ExprNode)exprStack.pop();
					// Counts the characters of the value's text, so a number counts its written
					// form: length(12.50) is 5.
					temp.value = Integer.toString(rightExpr.value.length());
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err length");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > length");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[19])) { /*decode*/
				try {
					ArgStack argStack = new ArgStack();

					// decode(target, key1, result1, key2, result2, ..., default). Moving the
					// popped arguments onto argStack reverses them, so argStack yields the target
					// first and then each key and result in written order.
					for (i=0;i<node.argCount;i++ ) {
						argStack.push(exprStack.pop());
					}

					boolean compareFlag = false;

					if (node.argCount > 2)
					{
						rightExpr = (ExprNode)argStack.pop(); /*targetExpr*/
						tempValue = rightExpr.value;
						for (i=1; i<node.argCount-1; i+=2) {
							leftExpr = (ExprNode)argStack.pop();
							String leftValue = leftExpr.value;
							moreExpr = (ExprNode)argStack.pop();
							boolean isNumberComparison = false;
							double nrightValue = 0.0, nleftValue = 0.0;

							// Pairs are tried left to right and the first match wins. A key
							// matches by number when neither it nor the target is a string node
							// and both parse; otherwise it matches by exact text. decode(:code, 1,
							// 'one', 2, 'two', 'other') with :code holding 2.0 matches the second
							// pair numerically and gives two.
							if ((rightExpr.type != 2) && (leftExpr.type != 2)) {
								try {
									nleftValue = Double.valueOf(rightExpr.value).doubleValue();
									nrightValue = Double.valueOf(leftExpr.value).doubleValue();
									isNumberComparison = true;
								} catch (Exception eNan) {}
							}

							if ((isNumberComparison && nleftValue == nrightValue) || (!isNumberComparison && tempValue.equals(leftValue))) {
								evalValue = moreExpr;
								compareFlag = true;
								break;
							}
						}
					}

					// After the pairs, an even argument count leaves one value, the default, used
					// when no pair matched. With an odd count and no match the target itself is
					// returned: decode(:code, 1, 'one') gives the field value when it is not 1.
					if (!compareFlag && node.argCount%2 == 0) evalValue = (ExprNode)argStack.pop();

					if (evalValue==null) evalValue =rightExpr;
					exprStack.push(evalValue);

					// Drains whatever an early match left unread.
					while (argStack.size()>0) { argStack.pop(); }

				} catch (Exception e) {

					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err decode");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > decode");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[20])) { /*int*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop();
					if("".equals(rightExpr.value)) {
						evalValue.value = "";
					} else {
						// Truncates toward zero and saturates at the int range: 7.9 gives 7, -7.9
						// gives -7 and 3000000000 gives 2147483647. Empty input, and any value
						// that fails to parse, push the empty string.
						evalValue.value = Integer.toString((int)Double.valueOf(rightExpr.value).doubleValue());
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err int");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > int");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
					evalValue.value = "";
				}
				exprStack.push(evalValue);

			} else if (node.value.equals(functionNames[21])) { /*str*/
				try {
					// Only the type changes, to string, which switches later operators to text:
					// str(5)+1 gives 51, and str(10)<str(9) is true by text order.
					evalValue = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					evalValue.value = rightExpr.value;
					exprStack.push(evalValue);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err str");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > str");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[22])) { /*double*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop();
					if("".equals(rightExpr.value)) {
						evalValue.value = "";
					} else {
						// Rewrites the value through Double.toString without normalizing, so 3
						// becomes 3.0 and 12345678 becomes 1.2345678E7.
						evalValue.value = Double.toString(Double.valueOf(rightExpr.value).doubleValue());
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err double");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > double");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
					evalValue.value = "";
				}
				exprStack.push(evalValue);

			} else if (node.value.equals(functionNames[23])) { /*round*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop(); /*precision*/
					leftExpr = (ExprNode)exprStack.pop();  /*origin*/

					double temp = 0;

					// round(value, precision): precision comes off the stack first. A value that
					// does not parse counts as 0, while a precision that is not an integer throws
					// to the outer catch and nothing is pushed. The MathUtil result goes through
					// normalizeNumber, so a whole result such as 3.0 shows as 3; if MathUtil
					// itself throws, the empty string is pushed.
					try { temp = Double.valueOf(leftExpr.value).doubleValue(); } catch (Exception ex) {}

					int precision = Integer.parseInt(rightExpr.value);

					try { tempString = Double.toString(MathUtil.round(temp, precision)); } catch (Exception ex) { /*do nothing*/ }
					tempString = normalizeNumber(tempString);
					evalValue.value = tempString;

				  	exprStack.push(evalValue);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err round");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > round");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[24])) { /*trunc*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop(); /*precision*/
					leftExpr = (ExprNode)exprStack.pop();  /*origin*/

					double temp = 0;

					try { temp = Double.valueOf(leftExpr.value).doubleValue(); } catch (Exception ex) {}

					int precision = Integer.parseInt(rightExpr.value);

					// trunc, ceil and floor handle their arguments exactly as round does and
					// differ only in the MathUtil call.
					try { tempString = Double.toString(MathUtil.trunc(temp, precision)); } catch (Exception ex) {  }

					tempString = normalizeNumber(tempString);
					evalValue.value = tempString;

					exprStack.push(evalValue);

				} catch (Exception e) {

					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err trunc");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > trunc");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[25])) {  /*ceil*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop(); /*precision*/
					leftExpr = (ExprNode)exprStack.pop();  /*origin*/

					double temp = 0;

					try { temp = Double.valueOf(leftExpr.value).doubleValue(); } catch (Exception ex) {}

					int precision = Integer.parseInt(rightExpr.value);

					try { tempString = Double.toString(MathUtil.ceil(temp, precision)); } catch (Exception ex) { }

					tempString = normalizeNumber(tempString);
					evalValue.value = tempString;
					exprStack.push(evalValue);

				} catch (Exception e) {

					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err ceil");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > ceil");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[26])) { /*floor*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop(); /*precision*/
					leftExpr = (ExprNode)exprStack.pop();  /*origin*/

					double temp = 0;

					try { temp = Double.valueOf(leftExpr.value).doubleValue(); } catch (Exception ex) {}

					int precision = Integer.parseInt(rightExpr.value);

					try { tempString = Double.toString(MathUtil.floor(temp, precision)); } catch (Exception ex) {  }

					tempString = normalizeNumber(tempString);
					evalValue.value = tempString;

					exprStack.push(evalValue);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err floor");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > floor");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[27])) { /*abs*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop();
					if("".equals(rightExpr.value)) {
						evalValue.value = "";
					} else {
						// Empty input stays empty; otherwise the absolute value is normalized, so
						// -3.0 gives 3.
						evalValue.value = normalizeNumber(Double.toString(Math.abs(Double.valueOf(rightExpr.value).doubleValue())));
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err abs");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > abs");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
					evalValue.value = "";
				}
				exprStack.push(evalValue);
			} else if (node.value.equals(functionNames[28])) { /*trim*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					// String.trim drops every character up to and including the space code from
					// both ends, tabs and newlines included.
					temp.value = rightExpr.value.trim();
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err trim");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > trim");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[29])) { /*ltrim*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					// ltrim, rtrim and initcap delegate to StringReplacer and push its answer as a
					// string node.
					temp.value = StringReplacer.ltrim(rightExpr.value);
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err ltrim");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > ltrim");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[30])) { /*rtrim*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					temp.value = StringReplacer.rtrim(rightExpr.value);
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err rtrim");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > rtrim");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[31])) { /*uppercase*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					// Case conversion uses the JVM's default locale, as String.toUpperCase and
					// toLowerCase do when called without an argument.
					temp.value = rightExpr.value.toUpperCase();
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err uppercase");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > uppercase");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[32])) { /*lowercase*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					temp.value = rightExpr.value.toLowerCase();
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err lowercase");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > lowercase");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[33])) { /*initcap*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					temp.value = StringReplacer.initCap(rightExpr.value);
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err initcap");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > initcap");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[34])) { /*index*/
				try {
					ExprNode temp = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop();
					leftExpr = (ExprNode)exprStack.pop();

					String compareTo = rightExpr.value;
					String compareFrom = leftExpr.value;
					String position = "-1";
					try	{
						// Zero-based position of the second argument in the first: index('abcabc',
						// 'c') gives 2. Not found, or either side empty, gives -1.
						if (compareFrom != null && compareFrom.length() > 0
							&& compareTo != null && compareTo.length() > 0) {
							position = Integer.toString(compareFrom.indexOf(compareTo));
						}
					} catch (Exception _ex) { }

					temp.value = position;
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err index");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > index");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[35])) { /*grouppage*/

				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = (ExprNode)exprStack.pop();
					// The label was evaluated by visitNode and is popped. The page number comes
					// back as text without normalizeNumber, and report types other than MDC, SDC
					// and TABLE give 0.
					temp.value = groupPage(context,exprNode.value,report_type);
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err grouppage");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > grouppage");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[36])) { /*grouptotalpage*/

				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = (ExprNode)exprStack.pop();
					temp.value = groupTotalPage(context,exprNode.value,report_type);
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err grouptotalpage");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > grouptotalpage");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[37])) { /*lpad*/
				try {
					ExprNode temp = new ExprNode(2);
					ExprNode exprNode = (ExprNode)exprStack.pop();
					ExprNode exprNode2 = (ExprNode)exprStack.pop();
					ExprNode exprNode3 = (ExprNode)exprStack.pop();

					// lpad(text, length, pad): pad comes off the stack first. The pad is added
					// once per missing character whatever its own length, so lpad('7', 3, '0')
					// gives 007 but lpad('7', 3, 'ab') gives abab7. Text already at or over the
					// length is returned as is, and a non-integer length throws to the catch,
					// which pushes nothing.
					int newLength = Integer.parseInt(exprNode2.value), length = 0;

					if(exprNode3.value.length() < newLength) {
						length = newLength - exprNode3.value.length();
					}

					for (int j = 0; j < length; j++) {
						tempValue += exprNode.value;
					}

					tempValue += exprNode3.value;

					temp.value = tempValue;
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err lpad");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > lpad");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[38])) { /*rpad*/
				try {
					ExprNode temp = new ExprNode(2);
					ExprNode exprNode = (ExprNode)exprStack.pop();
					ExprNode exprNode2 = (ExprNode)exprStack.pop();
					ExprNode exprNode3 = (ExprNode)exprStack.pop();

					int newLength = Integer.parseInt(exprNode2.value), length = 0;
					// Same counting as lpad, with the pad added on the right: rpad('7', 3, '0')
					// gives 700.
					tempValue += exprNode3.value;

					if(exprNode3.value.length() < newLength) {
						length = newLength - exprNode3.value.length();
					}

					for (int j = 0; j < length; j++) {
						tempValue += exprNode.value;
					}

					temp.value = tempValue;
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err rpad");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > rpad");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[39])) { /*lastday*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					tempValue = rightExpr.value;
					// Builds yyyyMM01 from characters 0-3 and 5-6, so the input needs a
					// one-character separator after the year, as in yyyy-MM-dd. The last day of
					// that month from CalendarDate is pushed as a number in text. Any failure,
					// such as a shorter input, pushes the input unchanged.
					try { tempValue = Integer.toString((new CalendarDate(tempValue.substring(0,4)+tempValue.substring(5,7)+"01")).lastDayOfMonth()); } catch (Exception ex) {}

					temp.value = tempValue;
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err lastday");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > lastday");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[40])) {/*seq*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = (ExprNode)exprStack.pop();
					tempValue = exprNode.value;

					// Counters live in context.seqCounters as strings, keyed by the evaluated
					// argument: the first call for a key gives 1, the next 2, and so on. Different
					// keys count independently.
					if (context.seqCounters.get(tempValue) != null) {
						tempString = Integer.toString(Integer.parseInt((String)context.seqCounters.get(tempValue))+1);
						context.seqCounters.put(tempValue,tempString);
					} else {
						tempString = "1";
						context.seqCounters.put(tempValue,tempString);
					}

					temp.value = tempString;
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err seq");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > seq");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[68])) {/*seqr*/
				try {
					ExprNode temp = new ExprNode(3);
					ExprNode exprNode = (ExprNode)exprStack.pop();
					tempValue = exprNode.value;
					String pageValue = PageInfo.currentPage(context);

					// Counts the same way in context.seqrCounters. On a key's first use it also
					// stores an entry named by the current page and the key, joined by two
					// backspace characters. Later calls only advance the key's own counter.
					if (context.seqrCounters.get(tempValue) != null) {
						tempString = Integer.toString(Integer.parseInt((String)context.seqrCounters.get(tempValue))+1);
						context.seqrCounters.put(tempValue,tempString);
					} else {
						tempString = "1";
						context.seqrCounters.put(pageValue+"\b\b"+tempValue, "0");//page value+FIELDVALUE : 0
						context.seqrCounters.put(tempValue,tempString);
					}

					temp.value = tempString;
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err seqr");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > seqr");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}

			} else if (node.value.equals(functionNames[69])) {/*formatnls*/
				try {
					ExprNode temp = new ExprNode(2);

					// formatnls(type, name) pushes the stored pattern for name; formatnls(type,
					// name, value) formats value with that pattern.
					if(node.argCount == 2) {
						evalValue = (ExprNode)exprStack.pop();
						leftExpr = (ExprNode)exprStack.pop();
					} else if(node.argCount == 3) {
						rightExpr = (ExprNode)exprStack.pop();
						evalValue = (ExprNode)exprStack.pop();
						leftExpr = (ExprNode)exprStack.pop();
					}

					String pattern = evalValue.value;
					int patternIndex;
					// Finds name's index in formatNames; numberFormats serves type N and
					// dateFormats type D at that same index. An unknown name leaves the index at
					// formatNames.length; if that is past the end of the chosen array, the
					// two-argument form gives # and the three-argument form the raw value. A type
					// other than N or D gives the empty string.
					for (patternIndex = 0; patternIndex < formatNames.length && !pattern.equals(formatNames[patternIndex]); patternIndex++) { }

					if(node.argCount == 2) {
						try {
							if(leftExpr.value.equals("N"))
								tempString = numberFormats[patternIndex];
							else if(leftExpr.value.equals("D"))
								tempString = dateFormats[patternIndex];
						}catch(Exception eNull) {
							tempString = "#";
						}
					} else if(node.argCount == 3) {
						try {
							if(leftExpr.value.equals("N"))
								tempString = NlsFormat.formatNumber(rightExpr.value, numberFormats[patternIndex]);
							else if(leftExpr.value.equals("D"))
								tempString = NlsFormat.formatDate(rightExpr.value, dateFormats[patternIndex]);
						}catch(Exception eNull) {
							tempString = rightExpr.value;
						}
					}

					temp.value = tempString;
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err formatnls");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors) {
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > formatnls");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[73])) { /*mask*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					leftExpr = (ExprNode)exprStack.pop();

					try	{
						// mask(value, pattern); if NlsFormat.mask throws, the value is pushed
						// unmasked.
						temp.value = NlsFormat.mask(leftExpr.value, rightExpr.value);
					} catch (Exception ex) {
						temp.value = leftExpr.value;
					}
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err mask");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > mask");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[74])) { /*sqrt*/
				try {
					evalValue = new ExprNode(3);
					rightExpr = (ExprNode)exprStack.pop();
					if("".equals(rightExpr.value)) {
						evalValue.value = "";
					} else {
						// Empty input stays empty; a negative input gives NaN, which
						// normalizeNumber leaves as is.
						evalValue.value = normalizeNumber(Double.toString(Math.sqrt(Double.valueOf(rightExpr.value).doubleValue())));
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err sqrt");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > sqrt");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
					evalValue.value = "";
				}
				exprStack.push(evalValue);
			} else if (node.value.equals(functionNames[41]) || node.value.equals(functionNames[42]) ||
					   node.value.equals(functionNames[43]) || node.value.equals(functionNames[50])) {  /*linkValue*/
				// Matches linkValue, chartLinkValue, chartvalue and thisValue (index 50). Works
				// only for chart reports, since the cast to ChartReport sits outside the try. With
				// no series selected (index -1) the current category label is pushed, otherwise
				// values[row][series][category]. Any failure inside the try leaves the empty
				// string.
				ExprNode temp = new ExprNode(15);
				ChartData data = ((ChartReport)context.context).getChartData();

				try	{
					int category = data.getCategoryIndex();
					int series = data.getSeriesIndex();
					int row = data.getRowIndex();

					if (series==-1) {
						if (data.getCategories() != null && data.getCategories().length>0) tempString = data.getCategories()[category];
					} else {
						String matrix[][][] = data.getValues();
						if (matrix != null && matrix.length>0) tempString = matrix[row][series][category];
					}
				} catch (Exception _ex) { /*do nothing*/ };

				temp.value = tempString;
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[44]) || node.value.equals(functionNames[45]) ||
					   node.value.equals(functionNames[46]) || node.value.equals(functionNames[51])) {  /*linkCategory*/
				ExprNode temp = new ExprNode(2);
				ChartData data = ((ChartReport)context.context).getChartData();
				// Matches linkCategory, chartLinkCategory, chartcategory and thisCategory; pushes
				// the label at the current category index, or the empty string when there are no
				// categories.
				int category = data.getCategoryIndex();

				if (data.getCategories() != null && data.getCategories().length>0) tempString = data.getCategories()[category];

				temp.value = tempString;
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[47]) || node.value.equals(functionNames[48]) ||
					   node.value.equals(functionNames[49]) || node.value.equals(functionNames[52])) {  /*linkSeries*/
				ExprNode temp = new ExprNode(2);
				ChartData data = ((ChartReport)context.context).getChartData();
				// Matches linkSeries, chartLinkSeries, chartseries and thisSeries; the result is
				// empty when no series is selected.
				int series = data.getSeriesIndex();

				if (series != -1 && data.getSeries() != null && data.getSeries().length>0) tempString = data.getSeries()[series];

				temp.value = tempString;
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[53])) {  /*thisCategory*/
				ExprNode temp = new ExprNode(3);
				ChartData data = ((ChartReport)context.context).getChartData();
				// functionNames[53] is sumSeries: it pushes the current category when a series is
				// selected and the empty string otherwise.
				if (data.getSeriesIndex() != -1) tempString = data.getCurrentCategory();
				temp.value = tempString;
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[54])) {  /*thisSeries*/
				ExprNode temp = new ExprNode(3);
				// functionNames[54] is sumCategory: it pushes the chart data's current series.
				temp.value = ((ChartReport)context.context).getChartData().getCurrentSeries();
				exprStack.push(temp);

			} else if (node.value.equals(functionNames[55])) {  /*format*/
				try	{
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();  /*pattern*/
					leftExpr = (ExprNode)exprStack.pop();   /*value*/
					moreExpr = (ExprNode)exprStack.pop();   /*typeEx*/
					// format(type, value, pattern), popped in reverse: N formats a number, D a
					// date and S a set of values. Any other type, or an exception from NlsFormat,
					// returns the value unchanged.
					tempString = leftExpr.value;

					try	{
						if (moreExpr.value.equals("N")){ //number
							tempString = NlsFormat.formatNumber(leftExpr.value,rightExpr.value);
						} else if (moreExpr.value.equals("D")) {//date
							String tempInput = tempString;
							// An eight-character value in yyyyMMdd form is spread into yyyy-MM-dd
							// before formatting; other lengths pass through as they are.
							if (tempInput.length() == 8)//in case of not formated
								tempInput = tempInput.substring(0,4) + "-" + tempInput.substring(4,6) + "-" + tempInput.substring(6,8);

							tempString = NlsFormat.formatDate(tempInput, rightExpr.value);

						} else if (moreExpr.value.equals("S")) {//setofvalues
							tempString = NlsFormat.formatSet(leftExpr.value, rightExpr.value);
						}
					} catch (Exception ex) {
						tempString = leftExpr.value;
					}
					temp.value = tempString;
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err format");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > format");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}

			} else if (node.value.equals(functionNames[56])) { /*firstValue*/
				try {
					ExprNode temp = new ExprNode(15);
					ExprNode exprNode = node.nextChild(node.children());
					// Codes 6 and 7 of aggregate; unlike sum, the result is typed 15 and not
					// passed through normalizeNumber.
					temp.value = aggregate(context,exprNode,report_type, 6);
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err firstValue");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > firstValue");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[57])) { /*lastValue*/
				try {
					ExprNode temp = new ExprNode(15);
					ExprNode exprNode = node.nextChild(node.children());
					temp.value = aggregate(context,exprNode,report_type, 7);
					exprStack.push(temp);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err lastValue");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > lastValue");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[59])) {/*getValue*/
				try {
					rightExpr = (ExprNode)exprStack.pop();
					leftExpr = (ExprNode)exprStack.pop();
					evalValue = new ExprNode(15);

					// getValue(a, b): for crosstab, both are parsed as ints for getCellValue; for
					// MDC, SDC and TABLE, a is a field name and b an int. Other report types push
					// a node that this branch gives no value. On failure only crosstab pushes 0.
					if (report_type.equals("CROSSTAB"))
						evalValue.value = ((CrosstabReport)context.context).getCellValue(Integer.parseInt(leftExpr.value),Integer.parseInt(rightExpr.value));
					else if (report_type.equals("MDC") || report_type.equals("SDC"))
						evalValue.value = ((MdcReport)context.context).getValue(context,leftExpr.value, Integer.parseInt(rightExpr.value));
					else if (report_type.equals("TABLE"))
						evalValue.value = ((TableReport)context.context).getValue(context,leftExpr.value, Integer.parseInt(rightExpr.value));

					exprStack.push(evalValue);

				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug) {
						System.out.println("ExprParser.visit Err getValue");
					} else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > getValue");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
					if (report_type.equals("CROSSTAB")) {
						evalValue = new ExprNode(15);
						evalValue.value = "0";
						exprStack.push(evalValue);
					}
				}
			} else if (node.value.equals(functionNames[60])) { /*groupcount2*/
				try {
					ExprNode temp = new ExprNode(3);
					evalValue = (ExprNode)exprStack.pop();
					// Same flow as groupcount, served by the reports' groupCount2 and
					// groupTotalCount2 methods.
					temp.value = normalizeNumber(groupCount2(context,evalValue.value,report_type));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err groupcount2");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > groupcount2");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[61])) { /*grouptotalcount2*/
				try {
					ExprNode temp = new ExprNode(3);
					evalValue = (ExprNode)exprStack.pop();
					temp.value = normalizeNumber(groupTotalCount2(context,evalValue.value,report_type));
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err grouptotalcount2");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > grouptotalcount2");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[62])) { /*urlencode*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					// URLEncoder.encode without a charset uses the platform default encoding, so
					// non-ASCII results depend on the JVM; utf8encode below names UTF-8. Both
					// encode a space as +.
					temp.value = URLEncoder.encode(rightExpr.value);
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err urlencode");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > urlencode");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[63])) { /*utf8encode*/
				try {
					ExprNode temp = new ExprNode(2);
					rightExpr = (ExprNode)exprStack.pop();
					temp.value = URLEncoder.encode(rightExpr.value, "UTF-8");
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err utf8encode");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > utf8encode");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[64])) { /*drmCopyProtect*/
				try {
					ExprNode temp = new ExprNode(2);
					// drmCopyProtect and drmBarcode take no argument and push the empty string,
					// which is the encoding of an empty input.
					temp.value = URLEncoder.encode("", "UTF-8");
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err drmCopyProtect");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > drmCopyProtect");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[65])) { /*drmBarcode*/
				try {
					ExprNode temp = new ExprNode(2);
					temp.value = URLEncoder.encode("", "UTF-8");
					exprStack.push(temp);
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err drmBarcode");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > drmBarcode");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[66])) { /*voiceyeImage*/
				try {
					ExprNode temp = new ExprNode(2);
					// With one argument its value passes through as text; any other count pushes
					// the empty string without popping.
					if (node.argCount == 1) {
						temp.value = ((ExprNode)exprStack.pop()).value;
						exprStack.push(temp);
					} else {
						temp.value = URLEncoder.encode("", "UTF-8");
						exprStack.push(temp);
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err voiceyeImage");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
					{
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > voiceyeImage");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			  } else if (node.value.equals(functionNames[67])) { /*getMetaValue*/
				try {
					ExprNode temp = new ExprNode(2);
					// One argument passes through as text, and two are joined as first,second.
					// Other counts push nothing.
					if (node.argCount == 1) {
						temp.value = ((ExprNode)exprStack.pop()).value;
						exprStack.push(temp);
					} else if (node.argCount == 2) {
						ExprNode exprNode1 = (ExprNode)exprStack.pop();
						ExprNode exprNode2 = (ExprNode)exprStack.pop();
						temp.value = exprNode2.value + "," + exprNode1.value;
						exprStack.push(temp);
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err getMetaValue");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors) {
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > getMetaValue");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			} else if (node.value.equals(functionNames[75])) { /*getMetaValuenls*/
				try {
					ExprNode temp = new ExprNode(2);
					if (node.argCount == 1){
						ExprNode exprNode1 = (ExprNode)exprStack.pop();
						// Checks the context's meta cache first. On a miss it asks
						// MetaValueResolver.getNlsValue and caches the answer, or the key itself
						// when the answer is empty. With two arguments the second goes to the
						// resolver, but the cache is keyed on the first alone, so a later call
						// with the same key and another second argument gets the cached text.
						if(context.metaValues().containsKey(exprNode1.value)) {
							tempString = (String)context.metaValues().get(exprNode1.value);
						} else {
							tempString = new MetaValueResolver().getNlsValue(context.report, exprNode1.value, "");
							if(tempString.equals("")) {
								context.putMeta(exprNode1.value, exprNode1.value);
								tempString = exprNode1.value;
							} else {
								context.putMeta(exprNode1.value, tempString);
							}
						}
						temp.value = tempString;
						exprStack.push(temp);
					} else if (node.argCount == 2){
						ExprNode exprNode1 = (ExprNode)exprStack.pop();
						ExprNode exprNode2 = (ExprNode)exprStack.pop();
						if(context.metaValues().containsKey(exprNode2.value)) {
							tempString = (String)context.metaValues().get(exprNode2.value);
						} else {
							tempString = new MetaValueResolver().getNlsValue(context.report, exprNode2.value, exprNode1.value);
							if(tempString.equals("")) {
								context.putMeta(exprNode2.value, exprNode2.value);
								tempString = exprNode2.value;
							} else {
								context.putMeta(exprNode2.value, tempString);
							}
						}
						temp.value = tempString;
						exprStack.push(temp);
					}
				} catch (Exception e) {
					if("".equals(context.report.reportId) && context.report.isDebug)
						System.out.println("ExprParser.visit Err getMetaValuenls");
					else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors) {
						StringBuffer buffer = new StringBuffer();
						buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > getMetaValuenls");
						ReportLog.log(buffer);
						buffer.setLength(0);
					}
				}
			}
			break;
		// Literals are copied into fresh nodes, so the stack only ever holds new nodes or ones
		// popped from it, and no branch receives a node of the tree itself.
		case 2: {  /*print string*/
			ExprNode temp = new ExprNode(2);
			temp.value = node.value;
			exprStack.push(temp);

			break;
		}
		case 13: { /*print boolean*/
			ExprNode temp = new ExprNode(13);
			temp.value = node.value;
			exprStack.push(temp);

			break;
		}
		case 3: {  /*print number*/
			ExprNode temp = new ExprNode(3);
			temp.value = node.value;
			exprStack.push(temp);

			break;
		}
		// Looks up the field named after the colon in the report chosen by report type. Report
		// types not listed push a node that this case gives no value.
		case 4:   /*field value*/
		{
			ExprNode temp = new ExprNode(15);

			if (report_type.equals("MDC") || report_type.equals("SDC"))
				temp.value = ((MdcReport)context.context).getValue(context,node.value);
			else if (report_type.equals("CROSSTAB"))
				temp.value = ((CrosstabReport)context.context).getValue(context,node.value);
			else if (report_type.equals("TABLE"))
				temp.value = ((TableReport)context.context).getValue(context,node.value);
			else if (report_type.equals("CHART")) {
				String xvalue = "", yvalue="";
				// For charts, the current series and category labels, and the cell at
				// values[0][series][category] when a series is selected, go to the chart's
				// getValue; an empty answer is replaced by context.emptyValue.
				ChartData data = ((ChartReport)context.context).getChartData();
				int series = data.getSeriesIndex();
				if (series != -1 && data.getSeries() != null && data.getSeries().length>0) xvalue = data.getSeries()[series];
				int category = data.getCategoryIndex();
				if (data.getCategories() != null && data.getCategories().length>0) yvalue = data.getCategories()[category];
				yvalue = ((ChartReport)context.context).getValue(context,node.value,yvalue,xvalue,series != -1 ? data.getValues()[0][series][category] : "");
				if(yvalue.equals(""))
					temp.value = context.emptyValue;
				else
					temp.value = yvalue;
			}
			else if (report_type.equals("BC"))
				temp.value = ((BcReport)context.context).getValue(context,node.value);

			exprStack.push(temp);

			break;
		}
		case 5:  /*print meta value*/
		{
			ExprNode temp = new ExprNode(15);
			// parse always inserts '#' after the prefix of a :[M...] reference, so the split finds
			// it; the parts before and after the first '#' go to MetaValueResolver.getMetaValue.
			int position = node.value.indexOf('#');
			temp.value = (new MetaValueResolver().getMetaValue(context, node.value.substring(0,position),node.value.substring(position + 1))).toString();
			exprStack.push(temp);

			break;
		}
		case 6:   /*variable value*/
		{
			ExprNode temp = new ExprNode(15);
			// Type 6 reads the variable of that name from context.variables().
			temp.value = context.variables().getValue(node.value);
			exprStack.push(temp);

			break;
		}
		case 7:   /*print property value */
		{
			ExprNode temp = new ExprNode(15);
			// Type 7 reads the report property of that name.
			temp.value = context.report.properties.getProperty(node.value);
			exprStack.push(temp);

			break;
		}
		case 8:   /*info field value*/
		{
			ExprNode temp = new ExprNode(15);
			// Type 8 puts [I] back in front of the name and asks the report through the same
			// getValue used for plain fields.
			String field = "[I]" + node.value;

			if (report_type.equals("MDC") || report_type.equals("SDC"))
				temp.value = ((MdcReport)context.context).getValue(context,field);
			else if (report_type.equals("CROSSTAB"))
				temp.value = ((CrosstabReport)context.context).getValue(context,field);
			else if (report_type.equals("TABLE"))
				temp.value = ((TableReport)context.context).getValue(context,field);
			else if (report_type.equals("CHART"))
				temp.value = ((ChartReport)context.context).getValue(context, field);
			else if (report_type.equals("BC"))
				temp.value = ((BcReport)context.context).getValue(context,field);

			exprStack.push(temp);

			break;
		}
		case 11: { /*operator*/
			try {
				// Pops the right operand, then the left. && and || read each side with
				// Boolean.valueOf, so only the text true, in any case, counts as true.
				rightExpr = (ExprNode)exprStack.pop();
				leftExpr = (ExprNode)exprStack.pop();

				if (node.value.equals(operators[4]) || node.value.equals(operators[5])) {
					leftBoolean = Boolean.valueOf(leftExpr.value).booleanValue();
					rightBoolean = Boolean.valueOf(rightExpr.value).booleanValue();
				} else {
					try {
						// Every other operator works on numbers when neither side is a string node
						// or flagged with argCount -1 and both parse as doubles; otherwise it
						// falls back to text.
						if (leftExpr.argCount != -1 && rightExpr.argCount != -1 && leftExpr.type != 2 && rightExpr.type != 2) {
							leftNumber = Double.valueOf(leftExpr.value).doubleValue();
							rightNumber = Double.valueOf(rightExpr.value).doubleValue();
						} else numberEvaluation = false;
					} catch (Exception eNan) {
						numberEvaluation = false;
					}
				}

				if (node.value.equals(operators[0])) { /*add*/
					if (numberEvaluation) {
						// Addition uses plain doubles, unlike - and *, and text mode concatenates.
						// A concatenation whose left side is a lone sign gets argCount -1, which
						// keeps later operators from reading it as a number.
						leftNumber += rightNumber;
						evalValue = new ExprNode(3);
						evalValue.value = Double.toString(leftNumber);
					} else {
						evalValue = new ExprNode(2);
						evalValue.value = leftExpr.value + rightExpr.value;
						if (leftExpr.value.equals("-")||leftExpr.value.equals("+")) evalValue.argCount = -1;
					}

				} else if (node.value.equals(operators[1])) { /*sub*/
					if (numberEvaluation) {
						// Subtraction and multiplication go through BigDecimal built from each
						// double's shortest text, so 0.3-0.1 gives 0.2 rather than the double
						// result 0.19999999999999998. In text mode -, * and / concatenate like +:
						// 'a'-'b' gives ab.
						BigDecimal bigDecNumber1 = new BigDecimal(Double.toString(leftNumber));
						BigDecimal bigDecNumber2 = new BigDecimal(Double.toString(rightNumber));

						BigDecimal bigDecResult = bigDecNumber1.subtract(bigDecNumber2);

						evalValue = new ExprNode(3);
						evalValue.value = bigDecResult.toString();
					} else {
						evalValue = new ExprNode(2);
						evalValue.value = leftExpr.value + rightExpr.value;
					}
				} else if (node.value.equals(operators[2])) { /*multiple*/
					if (numberEvaluation) {
						// 2*3 multiplies 2.0 by 3.0 and gives 6.00, which the step at the end
						// turns into 6.
						BigDecimal bigDecNumber1 = new BigDecimal(new Double(leftNumber).toString());
						BigDecimal bigDecNumber2 = new BigDecimal(new Double(rightNumber).toString());

						BigDecimal bigDecResult = bigDecNumber1.multiply(bigDecNumber2);

						evalValue = new ExprNode(3);
						evalValue.value = bigDecResult.toString();
					} else {
						evalValue = new ExprNode(2);
						evalValue.value = leftExpr.value + rightExpr.value;
					}
				} else if (node.value.equals(operators[3])) { /*divide*/
					if (numberEvaluation) {
						// Division by zero gives 0 rather than Infinity, and 7/2 gives 3.5.
						leftNumber = (rightNumber!=0 ? (leftNumber/rightNumber) : 0);
						evalValue = new ExprNode(3);
						evalValue.value = Double.toString(leftNumber);
					} else {
						evalValue = new ExprNode(2);
						evalValue.value = leftExpr.value + rightExpr.value;
					}
				} else if (node.value.equals(operators[4])) { /*AND*/
					// Both sides were evaluated before this node, so there is no short-circuit: a
					// seq call on the right runs even when the left side decides the result.
					evalValue = new ExprNode(13);
					evalValue.value = (Boolean.valueOf(leftBoolean && rightBoolean)).toString();
				} else if (node.value.equals(operators[5])) { /*OR*/
					evalValue = new ExprNode(13);
					evalValue.value = (Boolean.valueOf(leftBoolean || rightBoolean)).toString();
				} else if (node.value.equals(comparisonOps[0])) { /*<>*/
					// Numeric mode compares the doubles. Text mode uses equals for = and <> and
					// String.compareTo for the others, so '10' < '9' is true as text while 10 < 9
					// is false.
					evalValue = new ExprNode(13);
					evalValue.value = "false";
					if (numberEvaluation) {
						if (!(leftNumber==rightNumber)) evalValue.value = "true";
					} else {
						if (!leftExpr.value.equals(rightExpr.value)) evalValue.value = "true";
					}
				} else if (node.value.equals(comparisonOps[1])) { /*<=*/
					evalValue = new ExprNode(13);
					evalValue.value = "false";
					if (numberEvaluation) {
						if (leftNumber<=rightNumber) evalValue.value = "true";
					} else {
						if (leftExpr.value.compareTo(rightExpr.value)<=0) evalValue.value = "true";
					}
				} else if (node.value.equals(comparisonOps[2])) { /*>=*/
					evalValue = new ExprNode(13);
					evalValue.value = "false";
					if (numberEvaluation) {
						if (leftNumber>=rightNumber) evalValue.value = "true";
					} else {
						if (leftExpr.value.compareTo(rightExpr.value)>=0) evalValue.value = "true";
					}
				} else if (node.value.equals(comparisonOps[3])) { /*<*/
					evalValue = new ExprNode(13);
					evalValue.value = "false";
					if (numberEvaluation) {
						if (leftNumber<rightNumber) evalValue.value = "true";
					} else {
						if (leftExpr.value.compareTo(rightExpr.value)<0) evalValue.value = "true";
					}
				} else if (node.value.equals(comparisonOps[4])) { /*=*/
					evalValue = new ExprNode(13);
					evalValue.value = "false";
					if (numberEvaluation) {
						if (leftNumber==rightNumber) evalValue.value = "true";
					} else {
						if (leftExpr.value.equals(rightExpr.value)) evalValue.value = "true";
					}
				} else if (node.value.equals(comparisonOps[5])) { /*>*/
					evalValue = new ExprNode(13);
					evalValue.value = "false";
					if (numberEvaluation) {
						if (leftNumber>rightNumber) evalValue.value = "true";
					} else {
						if (leftExpr.value.compareTo(rightExpr.value)>0) evalValue.value = "true";
					}
				}

				// Whole numeric results lose their fraction, so 5.0 and 6.00 become 5 and 6. The
				// int cast saturates, so results beyond the int range, such as 3.0E9, keep their
				// text.
				if (evalValue.type == 3) {
					double dNumber = Double.valueOf(evalValue.value);
					int intNumber = (int)dNumber;
					if (dNumber - intNumber == 0.0d) evalValue.value = Integer.toString(intNumber);
				}

				// Reached only when every step above succeeded; a missing operand leaves nothing
				// pushed for this operator.
				exprStack.push(evalValue);
			} catch (Exception e) {
				if("".equals(context.report.reportId) && context.report.isDebug)
					System.out.println("ExprParser.visit Err OPERATOR");
				else if(!"".equals(context.report.reportId) && context.report.isDebug && context.report.logErrors)
				{
					StringBuffer buffer = new StringBuffer();
					buffer.append(ReportLog.format(context.report.reportId,"UBIVIEWLIB")).append("[E]"+context.report.errorPrefix+"[EXPR PARSER] > OPERATOR");
					ReportLog.log(buffer);
					buffer.setLength(0);
				}
			}

			break;
		}
		default:
			break;
		}
	}


	/**
	 * MDC, SDC and TABLE reports compute the page sum from the expression node; charts give their
	 * empty value and other types give 0.
	 */
	private static String pageSum(EvalContext context, ExprNode exprNode, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).pageSum(context,exprNode);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).pageSum(context,exprNode);
		else if (report_type.equals("CHART"))
			return context.emptyValue;
		else
			return "0";
	}

	/**
	 * Only MDC, SDC and TABLE reports accumulate by group, receiving the field name, the
	 * unevaluated expression, the code and false; other types give 0.
	 */
	private static String groupAccum(EvalContext context, String fieldname, ExprNode expr1, String report_type, int code) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).groupAccumulate(context,fieldname, expr1, code, false);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).groupAccumulate(context,fieldname, expr1, code, false);
		else
			return "0";
	}

	/**
	 * Code 8 (accumsum) goes to accumulate instead of aggregate for MDC, SDC and TABLE, while
	 * crosstab handles every code in aggregate. Charts answer with context.emptyValue; VMDC, VSDC,
	 * BC and unknown types give 0.
	 */
	private static String aggregate(EvalContext context, ExprNode expr1, String report_type, int code) {
		if (report_type.equals("MDC") || report_type.equals("SDC")) {
			if(code == 8)
				return ((MdcReport)context.context).accumulate(context,expr1, code, false);
			else
				return ((MdcReport)context.context).aggregate(context,expr1, code);
		} else if (report_type.equals("CROSSTAB"))
			return ((CrosstabReport)context.context).aggregate(context,expr1, code);
		else if (report_type.equals("TABLE")) {
			if(code == 8)
				return ((TableReport)context.context).accumulate(context,expr1, code, false);
			else
				return ((TableReport)context.context).aggregate(context,expr1, code);
		}
		else if (report_type.equals("CHART"))
			return context.emptyValue;
		else
			return "0";
	}

	/**
	 * Unlike aggregate, VMDC and VSDC reports answer here; crosstab, chart and BC give 0.
	 */
	private static String groupCount(EvalContext context, String label, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).groupCount(context,label);
		else if (report_type.equals("VMDC") || report_type.equals("VSDC"))
			return ((VmdcReport)context.context).groupCount(context,label);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).groupCount(context,label);
		else
			return "0";
	}

	/**
	 * Passes true as the final flag; only MDC, SDC and TABLE answer, and other types give 0.
	 */
	private static String groupTotalCount(EvalContext context, String label, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).groupTotalCount(context,label, true);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).groupTotalCount(context,label, true);
		else
			return "0";
	}

	/**
	 * Same routing as groupCount, including VMDC and VSDC.
	 */
	private static String groupCount2(EvalContext context, String label, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).groupCount2(context,label);
		else if (report_type.equals("VMDC") || report_type.equals("VSDC"))
			return ((VmdcReport)context.context).groupCount2(context,label);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).groupCount2(context,label);
		else
			return "0";
	}

	/**
	 * Same routing as groupTotalCount, with true as the final flag.
	 */
	private static String groupTotalCount2(EvalContext context, String label, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).groupTotalCount2(context,label, true);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).groupTotalCount2(context,label, true);
		else
			return "0";
	}

	/**
	 * Crosstab answers through aggregate with the same code; MDC, SDC and TABLE pass true as the
	 * final flag.
	 */
	private static String totalCount(EvalContext context, ExprNode expr1, String report_type, int code) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return ((MdcReport)context.context).totalCount(context,expr1, code, true);
		else if (report_type.equals("CROSSTAB"))
			return ((CrosstabReport)context.context).aggregate(context,expr1, code);
		else if (report_type.equals("TABLE"))
			return ((TableReport)context.context).totalCount(context,expr1, code, true);
		else if (report_type.equals("CHART"))
			return context.emptyValue;
		else
			return "0";
	}

	/**
	 * TABLE reports ask their group info object and fall back to 0 when it is null; the number
	 * becomes text by concatenation with the empty string.
	 */
	public final static String groupPage(EvalContext context, String label, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return "" + ((MdcReport) context.context).groupPage(context,label);
		else if (report_type.equals("TABLE")) {
			TableReport reporttable = (TableReport) context.context;
			if (reporttable.groupInfo() != null)
				return "" + reporttable.groupInfo().groupPage(context,label);
		}
		return "0";
	}

	/**
	 * Same routing and fallback as groupPage.
	 */
	public final static String groupTotalPage(EvalContext context, String label, String report_type) {
		if (report_type.equals("MDC") || report_type.equals("SDC"))
			return "" + ((MdcReport) context.context).groupTotalPage(context,label);
		else if (report_type.equals("TABLE")) {
			TableReport reporttable = (TableReport) context.context;
			if (reporttable.groupInfo() != null)
				return "" + reporttable.groupInfo().groupTotalPage(context,label);
		}
		return "0";
	}

	/**
	 * Always the context's empty value.
	 */
	public final static String thisValue(EvalContext context)
	{
		return context.emptyValue;
	}

	/**
	 * Formats the current time in the JVM's default time zone as yyyy-MM-dd HH:mm:ss, padding each
	 * part after the year to two digits, so month 3 becomes 03 and 9 seconds becomes 09.
	 */
	public static final String now(EvalContext context) {
		Calendar calendar;
		String month, day, hour, min, sec;

		calendar = Calendar.getInstance();
		if (calendar.get(calendar.MONTH)+1 < 10) month = "0"+(new Integer(calendar.get(calendar.MONTH)+1)).toString();
		else month = (new Integer(calendar.get(calendar.MONTH)+1)).toString();

		if (calendar.get(calendar.DATE) < 10) day = "0"+(new Integer(calendar.get(calendar.DATE))).toString();
		else day = (new Integer(calendar.get(calendar.DATE))).toString();

		if (calendar.get(calendar.HOUR_OF_DAY) < 10) hour = "0"+(new Integer(calendar.get(calendar.HOUR_OF_DAY))).toString();
		else hour = (new Integer(calendar.get(calendar.HOUR_OF_DAY))).toString();

		if (calendar.get(calendar.MINUTE) < 10) min = "0"+(new Integer(calendar.get(calendar.MINUTE))).toString();
		else min = (new Integer(calendar.get(calendar.MINUTE))).toString();

		if (calendar.get(calendar.SECOND) < 10) sec = "0"+(new Integer(calendar.get(calendar.SECOND))).toString();
		else sec = (new Integer(calendar.get(calendar.SECOND))).toString();

		return calendar.get(calendar.YEAR) + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
	}

	/**
	 * Drops a zero fraction: 12.0 gives 12 and 12.5 stays. Text that does not parse, the empty
	 * string included, is returned unchanged after a line is printed to standard output. Because
	 * the int cast saturates, whole values beyond the int range, such as 3.0E9, keep their text.
	 */
	private static String normalizeNumber(String number) {
		String newNumber = number;
		try {
			double dNumber = Double.valueOf(number).doubleValue();
			int i = (int)dNumber;
			if (dNumber - i == 0.0d)
				newNumber = Integer.toString((int)Double.valueOf(number).doubleValue());
		} catch (Exception er) {
			System.out.println("Exception : NumberFormat");
		}

		return newNumber;
	}
}

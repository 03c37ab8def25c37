package script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import report.EvalContext;

/**
 * Runs a script of the report form (JavaScript, Rhino) with the form at hand as "form":
 * e.g. form.setParam("minQty", "3") before the data sets are loaded.
 */
public class ScriptParser {
	private EvalContext form;
	private String source;
	private org.mozilla.javascript.Script compiled;

	public ScriptParser(EvalContext form, String source) {
		this.form = form;
		this.source = source;
	}

	/** Compiles the whole source; a syntax error throws. */
	public final void compile() {
		Context cx = Context.enter();
		try {
			compiled = cx.compileString(source, "script", 1, null);
		} finally {
			Context.exit();
		}
	}

	/** Runs the compiled script. */
	public final void run() {
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "form", Context.javaToJS(form, scope));
			compiled.exec(cx, scope);
		} finally {
			Context.exit();
		}
	}
}

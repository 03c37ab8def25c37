package report;

import com.quadebex.common.util.StringReplacer;
import com.quadebex.viewer.report.preview.UbiViewer;

/**
 * NLS/메타 사전: 뷰어 properties의 "nls.KEY" ({0} = 인자)와 "meta.GROUP.KEY" 항목
 */
public class MetaValueResolver {
	/**
	 * "" when the key is not listed.
	 */
	public final String getNlsValue(UbiViewer viewer, String key, String arg) {
		return StringReplacer.replace(viewer.properties.getProperty("nls." + key, ""), "{0}", arg);
	}

	public final Object getMetaValue(EvalContext context, String group, String key) {
		return context.report.properties.getProperty("meta." + group + "." + key, "");
	}
}

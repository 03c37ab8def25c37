package report;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import model.DataLoader;

import com.quadebex.viewer.report.preview.UbiViewer;

/** Report forms for tests: read by the viewer, their data sets loaded and bound as ReportExporter does before it draws. */
public class Forms {

	/** A form whose MP portion holds items and whose data sets d0, d1, ... run the queries on an H2 database in memory. */
	public static EvalContext load(String items, String... queries) throws Exception {
		StringBuffer jrf = new StringBuffer("<report>");
		for (int i = 0; i < queries.length; i++) {
			jrf.append("<dataset name='d" + i + "' url='jdbc:h2:mem:'><sql>" + queries[i] + "</sql></dataset>");
		}
		jrf.append("<portion name='MP'>" + items + "</portion></report>");
		File file = File.createTempFile("form", ".jrf");
		file.deleteOnExit();
		Files.writeString(file.toPath(), jrf);
		EvalContext form = new UbiViewer(false, false).loadForm(file.getPath());
		Vector dataSets = new Vector(form.getCustomDataSets().keySet());
		form.getLayout().collectDataSets(dataSets);
		new DataLoader().load(form, dataSets);
		form.getLayout().bindData(form);
		return form;
	}

	/** The n-th item of the form's MP portion. */
	public static model.Drawable item(EvalContext form, int n) {
		return form.getLayout().getPortion("MP").getItem(n);
	}
}
